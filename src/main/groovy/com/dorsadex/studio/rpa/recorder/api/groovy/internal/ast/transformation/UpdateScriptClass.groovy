/*
 * Rewrites a script class's AST so that a custom action runs through a generated wrapper class
 * instead of an inline method. A Builder collects the script class, the custom action, the method
 * to drop and the action's parameters, and update() fixes them in an immutable instance. perform()
 * adds the wrapper to the script's module, removes the old method, builds the call statements and
 * passes them to a visitor over the script's run method.
 */
package com.dorsadex.studio.rpa.recorder.api.groovy.internal.ast.transformation

import com.dorsadex.studio.rpa.recorder.api.groovy.internal.ast.util.Constants

import org.codehaus.groovy.ast.ClassNode
import org.codehaus.groovy.ast.MethodNode
import org.codehaus.groovy.ast.stmt.Statement

import static org.codehaus.groovy.ast.tools.GeneralUtils.*

class UpdateScriptClass {
    final ClassNode declaringClass

    final CustomActionClass customActionClass

    final MethodNode oldMethodNode

    final CustomActionParameters parameters

    private UpdateScriptClass(Builder builder) {
        this.declaringClass = builder.declaringClass
        this.customActionClass = builder.customActionClass
        this.parameters = builder.parameters
        this.oldMethodNode = builder.oldMethodNode
    }

    // Entry point of the fluent chain; the returned Builder still needs the other three values
    // before update().
    static Builder updateDeclaringClass(ClassNode declaringClass) {
        return new Builder()
                .declaringClass(declaringClass)
    }

    void perform() {
        // Only script classes are rewritten
        if (!declaringClass.getNameWithoutPackage().startsWith(Script.simpleName)) {
            return
        }

        final ClassNode wrapperClass = customActionClass.getWrapperClass()
        // The wrapper joins the script's own module, so it is compiled alongside the script.
        declaringClass.module.addClass(wrapperClass)
        declaringClass.removeMethod(oldMethodNode)

        List<Statement> statements = createCustomActionCall(wrapperClass, parameters, customActionClass.getMethodName())
        updateRunMethodOfDeclaringClassWith(statements)
    }

    void updateRunMethodOfDeclaringClassWith(List<Statement> statements) {
        // Requires at least one method named run, because first() on an empty list throws.
        MethodNode run = declaringClass.getMethods('run')?.first()
        // The visitor gets the new statements and the removed method's name.
        run.getCode().visit(new RunMethodVisitor(statements, oldMethodNode.getName()))
    }

    List<Statement> createCustomActionCall(ClassNode classNode, CustomActionParameters parameters, String methodName) {
        final List<Statement> statements = new ArrayList<>()

        // Each input parameter name becomes a variable reference, so inputs a and b give new
        // Wrapper(a, b) assigned to the shared action variable.
        def constructorCall = ctorX(classNode, args(parameters.getInputParametersNames() as String[]))
        def variableExpression = varX(Constants.RECORDER_CUSTOM_ACTION_VARIABLE_NAME)
        statements.add(stmt(assignX(variableExpression, constructorCall)))

        // With output result, this yields result = action.method().
        if (parameters.getOutputParameterName().isPresent()) {
            String outputVariableName = parameters.getOutputParameterName().get()
            def resultVariableX = varX(outputVariableName)
            statements.add(stmt(assignX(resultVariableX, callX(variableExpression, methodName))))
            // When the call yields null, fall back to the action's property of the same name
            statements.add(ifS(equalsNullX(resultVariableX), assignX(resultVariableX, propX(variableExpression, outputVariableName))))
        } else {
            // Without an output parameter, the call's return value is discarded.
            statements.add(stmt(callX(variableExpression, methodName)))
        }

        return statements
    }

    // update() does no checks, yet perform() uses every field for script classes, so all four
    // setters must be called first.
    static class Builder {
        ClassNode declaringClass

        CustomActionClass customActionClass

        MethodNode oldMethodNode

        CustomActionParameters parameters

        Builder declaringClass(ClassNode declaringClass) {
            this.declaringClass = declaringClass
            return this
        }

        Builder withInnerClass(CustomActionClass customActionClass) {
            this.customActionClass = customActionClass
            return this
        }

        Builder removeOldMethod(MethodNode methodNode) {
            this.oldMethodNode = methodNode
            this
        }

        Builder customActionParameters(CustomActionParameters parameters) {
            this.parameters = parameters
            return this
        }

        UpdateScriptClass update() {
            return new UpdateScriptClass(this)
        }
    }
}
