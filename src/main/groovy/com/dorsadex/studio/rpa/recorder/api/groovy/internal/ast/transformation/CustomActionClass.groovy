/*
 * Builds a Groovy AST class that wraps one method. The main constructor first creates an empty
 * public class node. It then adds one public Object-typed property per input parameter name and
 * generates a constructor over those names. Last, it attaches a copy of the given method and keeps
 * that method's name. Properties are added before the constructor is generated, because the
 * generator works from the properties already on wrapperClass. The map-based constructor only
 * unpacks named entries and delegates.
 */
package com.dorsadex.studio.rpa.recorder.api.groovy.internal.ast.transformation

import groovy.transform.options.DefaultPropertyHandler
import groovyjarjarasm.asm.Opcodes
import org.codehaus.groovy.ast.AnnotationNode
import org.codehaus.groovy.ast.ClassNode
import org.codehaus.groovy.ast.MethodNode
import org.codehaus.groovy.ast.PropertyNode
import org.codehaus.groovy.ast.builder.AstBuilder
import org.codehaus.groovy.control.SourceUnit
import org.codehaus.groovy.transform.AbstractASTTransformation
import org.codehaus.groovy.transform.TupleConstructorASTTransformation

class CustomActionClass {
    final AbstractASTTransformation transformation
    final AnnotationNode annotationNode
    final SourceUnit source

    final ClassNode wrapperClass
    final String methodName
    /**
     * Held separately because it is passed to the constructor generator as the list of names to
     * include.
     */
    final List<String> inputParametersNames = []

    CustomActionClass(AbstractASTTransformation transformation,
                      AnnotationNode node,
                      SourceUnit source,
                      CustomActionParameters parameters,
                      MethodNode methodNode) {
        this.transformation = transformation
        this.annotationNode = node
        this.source = source

        // The source is a Set, so duplicate names are already collapsed, and that set's iteration
        // order becomes the order of properties and constructor arguments.
        this.inputParametersNames.addAll(parameters.inputParametersNames)
        this.wrapperClass = createWrapperClass(parameters.className)

        initClassProperties(parameters.inputParametersNames)
        initConstructorWithProperties()
        this.methodName = initCustomActionMethod(methodNode)
    }

    /**
     * Each argument is looked up by a fixed key and cast; an absent key yields null for that
     * argument.
     */
    CustomActionClass(Map<String, Object> parameters) {
        this(parameters.get('transformation') as AbstractASTTransformation,
                parameters.get('annotationNode') as AnnotationNode,
                parameters.get('sourceUnit') as SourceUnit,
                parameters.get('parameters') as CustomActionParameters,
                parameters.get('methodNode') as MethodNode
        )
    }

    /* Builds an empty public class node that extends Object and implements GroovyObject */
    ClassNode createWrapperClass(String className) {
        return new AstBuilder().buildFromSpec {
            classNode(className, Opcodes.ACC_PUBLIC) {
                classNode(Object)
                interfaces {
                    classNode(GroovyObject)
                }
                mixins {

                }
            }
        }.first() as ClassNode
    }

    /**
     * Each name becomes a property added in the set's iteration order, before any constructor
     * exists.
     */
    void initClassProperties(Set<String> inputVariablesNames) {
        inputVariablesNames.stream()
                .map { createClassField(it) }
                .forEach { wrapperClass.addProperty(it) }
    }

    void initConstructorWithProperties() {
        // Generates the constructor on wrapperClass, limited to the names in inputParametersNames,
        // which must already exist as properties.
        TupleConstructorASTTransformation.createConstructor(
                transformation,
                annotationNode,
                wrapperClass,
                true,
                true,
                false,
                false,
                [],
                inputParametersNames,
                false,
                false,
                source,
                new DefaultPropertyHandler(),
                null,
                null)
    }

    /**
     * The returned name lets callers find the copied method on the wrapper class.
     */
    String initCustomActionMethod(MethodNode methodNode) {
        def method = cloneMethod(methodNode)
        wrapperClass.addMethod(method)
        return method.getName()
    }

    PropertyNode createClassField(String fieldName) {
        return new AstBuilder().buildFromSpec {
            propertyNode(fieldName, Opcodes.ACC_PUBLIC, Object, this.class) {
                // Every property starts as null until the generated constructor assigns it.
                constant(null)
            }
        }.first() as PropertyNode
    }

    /**
     * Only the node is new: name, modifiers, return type, parameters, exceptions and code are the
     * same object references as the original's.
     */
    MethodNode cloneMethod(MethodNode methodNode) {
        return new MethodNode(
                methodNode.name,
                methodNode.modifiers,
                methodNode.returnType,
                methodNode.parameters,
                methodNode.exceptions,
                methodNode.code)
    }

}
