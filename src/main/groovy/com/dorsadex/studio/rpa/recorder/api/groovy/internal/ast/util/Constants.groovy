/*
 * Shared string constants: a default name for generated classes, a custom-action variable name,
 * and input and output attribute keys.
 */
package com.dorsadex.studio.rpa.recorder.api.groovy.internal.ast.util

class Constants {

    public static final String DEFAULT_GENERATED_CLASS_NAME = 'CustomScript'
    public static final String RECORDER_CUSTOM_ACTION_VARIABLE_NAME = 'recorder_customAction'
    public static final String INPUT_PARAMETERS_ATTRIBUTE = 'input'
    public static final String OUTPUT_PARAMETER_ATTRIBUTE = 'output'
}
