/*
 * Gathers, for one annotated method, the parameter names declared on its annotation and a
 * per-method generated class name. The input list and the optional output name are merged into one
 * set, and the class name appends the method name to a default prefix.
 */
package com.dorsadex.studio.rpa.recorder.api.groovy.internal.ast.transformation

import com.dorsadex.studio.rpa.recorder.api.groovy.internal.ast.util.Constants
import org.codehaus.groovy.ast.ASTNode
import org.codehaus.groovy.ast.AnnotationNode
import org.codehaus.groovy.ast.MethodNode
import org.codehaus.groovy.ast.expr.ListExpression

/**
 * Source property holder to simplify code structure
 */
class CustomActionParameters {

    /**
     * The list is filled up with {@link AnnotationNode#getMember(java.lang.String memberName)}
     * and <code>outputParameterName</code> if it is present.
     */
    final Set<String> inputParametersNames = new HashSet<>()

    /**
     * Empty when the annotation has no output attribute; otherwise the same name is also put into
     * inputParametersNames.
     */
    final Optional<String> outputParameterName
    final String className

    CustomActionParameters(Map<String, ASTNode> parameters) {
        // Looks up the nodes under the keys "annotationNode" and "methodNode".
        this(parameters.get("annotationNode") as AnnotationNode, parameters.get("methodNode") as MethodNode)
    }

    CustomActionParameters(AnnotationNode annotationNode, MethodNode methodNode) {
        // The input attribute is optional; when present it is read as a list literal and each
        // element's text is collected, with the Set dropping duplicates.
        if (annotationNode.getMember(Constants.INPUT_PARAMETERS_ATTRIBUTE)) {
            (annotationNode.getMember(Constants.INPUT_PARAMETERS_ATTRIBUTE) as ListExpression)
                    .expressions.forEach { inputParametersNames.add(it.text) }
        }

        outputParameterName = Optional.ofNullable(annotationNode.getMember(Constants.OUTPUT_PARAMETER_ATTRIBUTE)?.text)
        // For example, inputs [a, b] and output c give {a, b, c}; an output equal to an input adds
        // nothing.
        outputParameterName.ifPresent { inputParametersNames.add(it) }

        // Method "foo" yields "<default name>_foo", so each method name gets its own class name.
        className = "${Constants.DEFAULT_GENERATED_CLASS_NAME}_${methodNode.getName()}"
    }
}
