/*
 * Turns a Groovy AST class node into a multi-line text listing of its declared members, recursing
 * into inner classes. toString writes a header line, then fields, declared constructors, methods
 * and inner classes in that order, each line ending in a newline. Shared helpers render modifiers,
 * declared types (falling back to 'def' for dynamic typing) and parameter lists. Equality and
 * hashing follow the single classNode property.
 */
package com.dorsadex.studio.rpa.recorder.api.groovy.internal.ast.util

import groovy.transform.EqualsAndHashCode
import groovy.transform.ToString
import org.codehaus.groovy.ast.ClassNode
import org.codehaus.groovy.ast.FieldNode
import org.codehaus.groovy.ast.MethodNode
import org.codehaus.groovy.ast.Parameter

import java.lang.reflect.Modifier
import java.util.stream.Collectors

/**
 * Renders a class node as text: its modifiers and name, then its fields,
 * constructors, methods and inner classes, one per line.
 */
@ToString
@EqualsAndHashCode
class ClassNodeStringRepresentation {

    ClassNode classNode

    /**
     * The no-argument form leaves classNode null, so it must be set before toString is called,
     * since toString dereferences it straight away.
     */
    ClassNodeStringRepresentation(ClassNode classNode = null) {
        this.classNode = classNode
    }

    @Override
    String toString() {
        StringBuilder result = new StringBuilder()
        result.append("${getModifiersAsString(classNode.modifiers)} class ${classNode.name}")
                .append("\n")

        classNode.fields.forEach {
            result.append("${getModifiersAsString(it.modifiers)} ${getFieldTypeDeclaration(it)} ${it.name}")
                    .append("\n")
        }
        classNode.declaredConstructors.forEach {
            result.append("${getModifiersAsString(it.modifiers)} ${it.name}(${getMethodParametersAsString(it.parameters)})")
                    .append("\n")
        }
        classNode.methods.forEach {
            result.append("${getModifiersAsString(it.modifiers)} ${getMethodReturnTypeDeclaration(it)} ${it.name}(${getMethodParametersAsString(it.parameters)})")
                    .append("\n")
        }
        // innerClasses is walked as an iterator; each inner class is rendered by a fresh instance,
        // so nesting recurses to any depth, and its text already ends in a newline, leaving a
        // blank line after it.
        classNode.innerClasses.forEachRemaining({
            result.append(new ClassNodeStringRepresentation(it).toString())
                    .append("\n")
        })
        result.toString()
    }

    /**
     * At most one access word is written, checked public first; package-private members get none,
     * so the text can start with a space, e.g. static final alone gives " static final", while
     * public static gives "public static".
     */
    def getModifiersAsString(int modifiers) {
        StringBuilder result = new StringBuilder()
        if (Modifier.isPublic(modifiers)) {
            result.append('public')
        } else if (Modifier.isProtected(modifiers)) {
            result.append('protected')
        } else if (Modifier.isPrivate(modifiers)) {
            result.append('private')
        }
        if (Modifier.isStatic(modifiers)) {
            result.append(' static')
        }
        if (Modifier.isFinal(modifiers)) {
            result.append(' final')
        }
        result.toString()
    }

    def getFieldTypeDeclaration(FieldNode node) {
        if (node.dynamicTyped) {
            return 'def'
        }
        return node.type.name
    }

    def getMethodReturnTypeDeclaration(MethodNode node) {
        if (node.dynamicReturnType) {
            return 'def'
        }
        return node.returnType.name
    }

    /**
     * Each parameter becomes modifiers, then type name or 'def', then name, joined by ", "; an int
     * x with no modifiers yields " int x", and an empty array yields an empty string.
     */
    def getMethodParametersAsString(Parameter... parameters) {
        Arrays.stream(parameters)
                .map({
                    StringBuilder result = new StringBuilder()
                    result.append(getModifiersAsString(it.modifiers))
                    if (it.dynamicTyped) {
                        result.append(' def')
                    } else {
                        result.append(' ').append(it.type.name)
                    }
                    result.append(' ').append(it.name)
                })
                .collect(Collectors.joining(', '))
    }

}
