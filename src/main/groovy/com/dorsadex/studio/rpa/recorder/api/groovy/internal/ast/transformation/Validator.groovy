/*
 * Checks the AST of an annotated custom-action method: the annotation's input-parameters member,
 * if present, must be a list expression, its output-parameter member, if present, a constant, and
 * the method must declare no parameters. Each validate* check returns true when its rule is
 * broken, and validate turns the first broken rule into a CustomScriptFormatException.
 */
package com.dorsadex.studio.rpa.recorder.api.groovy.internal.ast.transformation

import com.dorsadex.studio.rpa.recorder.api.custom.exception.CustomScriptFormatException
import com.dorsadex.studio.rpa.recorder.api.groovy.internal.ast.util.Constants
import groovy.transform.EqualsAndHashCode
import groovy.transform.ToString
import groovy.transform.TupleConstructor
import org.codehaus.groovy.ast.AnnotationNode
import org.codehaus.groovy.ast.MethodNode
import org.codehaus.groovy.ast.expr.ConstantExpression
import org.codehaus.groovy.ast.expr.ListExpression

@ToString
@EqualsAndHashCode
@TupleConstructor
class Validator {

    AnnotationNode annotationNode
    MethodNode methodNode

    /**
     * Checks run in a fixed order and stop at the first failure, so one call reports only one
     * problem.
     */
    void validate() {
        if (validateInputParameters()) {
            throw new CustomScriptFormatException("Input parameters should be defined as list of variables names")
        } else if (validateOutputParameter()) {
            throw new CustomScriptFormatException('Output parameter should be defined as variable name')
        } else if (validateMethodParameters()) {
            throw new CustomScriptFormatException(
                    'Custom action method definition should not contain parameters.')
        }
    }

    boolean validateInputParameters() {
        // A missing member passes; only the node type is tested, not the list's elements.
        return annotationNode.getMember(Constants.INPUT_PARAMETERS_ATTRIBUTE) != null &&
                !(annotationNode.getMember(Constants.INPUT_PARAMETERS_ATTRIBUTE) instanceof ListExpression)
    }

    boolean validateOutputParameter() {
        return annotationNode.getMember(Constants.OUTPUT_PARAMETER_ATTRIBUTE) != null &&
                !(annotationNode.getMember(Constants.OUTPUT_PARAMETER_ATTRIBUTE) instanceof ConstantExpression)
    }

    boolean validateMethodParameters() {
        // Parameters are converted to a list so that an empty array means valid.
        return !methodNode.getParameters().toList().isEmpty()
    }
}
