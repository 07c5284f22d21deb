/*
 * Rewrites each method annotated with @CustomScriptAction at compile time, in the canonicalization
 * phase. visit checks that it received a method, validates the annotation against that method,
 * derives the action parameters and builds a custom action class from them. It then runs the
 * declaring class through an update chain that takes that class, the same parameters object and
 * the annotated method to remove.
 */
package com.dorsadex.studio.rpa.recorder.api.groovy.internal.ast

import com.dorsadex.studio.rpa.recorder.api.groovy.internal.ast.transformation.CustomActionClass
import com.dorsadex.studio.rpa.recorder.api.groovy.internal.ast.transformation.CustomActionParameters
import com.dorsadex.studio.rpa.recorder.api.groovy.internal.ast.transformation.UpdateScriptClass
import com.dorsadex.studio.rpa.recorder.api.groovy.internal.ast.transformation.Validator

import org.codehaus.groovy.ast.ASTNode
import org.codehaus.groovy.ast.AnnotationNode
import org.codehaus.groovy.ast.ClassNode
import org.codehaus.groovy.ast.MethodNode
import org.codehaus.groovy.control.CompilePhase
import org.codehaus.groovy.control.SourceUnit
import org.codehaus.groovy.transform.ASTTransformation
import org.codehaus.groovy.transform.AbstractASTTransformation
import org.codehaus.groovy.transform.GroovyASTTransformation

/**
 * AST transformation of custom-code recorder actions
 * - Class generation
 * - Annotation parsing
 * - Validation
 *
 */
@GroovyASTTransformation(phase = CompilePhase.CANONICALIZATION)
class CustomScriptASTTransformation extends AbstractASTTransformation implements ASTTransformation {

    /**
     * Groovy passes a local transformation the triggering annotation first and the annotated node
     * second. If the second node is not a method, nothing is changed.
     */
    @Override
    void visit(ASTNode[] astNodes, SourceUnit source) {
        if (!checkNodes(astNodes))
            return

        AnnotationNode annotationNode = astNodes[0] as AnnotationNode
        MethodNode methodNode = astNodes[1] as MethodNode
        ClassNode declaringClass = methodNode.declaringClass

        // Validation comes before any class is built or changed.
        new Validator(
                annotationNode: annotationNode,
                methodNode: methodNode
        ).validate()

        // This one parameters instance goes to both the inner class and the update chain, so both
        // work from the same values.
        CustomActionParameters actionParameters = new CustomActionParameters(
                annotationNode: annotationNode,
                methodNode: methodNode)

        CustomActionClass customActionClass = new CustomActionClass(
                transformation: this,
                annotationNode: annotationNode,
                parameters: actionParameters,
                methodNode: methodNode,
                sourceUnit: source
        )

        // update() and perform() come last, after the inner class, the parameters and the method
        // to remove have been set on the chain.
        UpdateScriptClass.updateDeclaringClass(declaringClass)
                .withInnerClass(customActionClass)
                .customActionParameters(actionParameters)
                .removeOldMethod(methodNode)
                .update()
                .perform()
    }

    def checkNodes(ASTNode... astNodes) {
        // The result is true only when the second node is a MethodNode; otherwise visit returns
        // early.
        return astNodes[1] instanceof MethodNode
    }
}
