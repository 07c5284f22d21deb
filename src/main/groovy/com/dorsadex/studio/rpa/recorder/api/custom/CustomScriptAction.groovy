/*
 * Defines a method annotation that makes the Groovy compiler apply CustomScriptASTTransformation
 * to the annotated method. Both elements have defaults, so either one may be left out.
 */
package com.dorsadex.studio.rpa.recorder.api.custom

import com.dorsadex.studio.rpa.recorder.api.groovy.internal.ast.CustomScriptASTTransformation

import java.lang.annotation.ElementType
import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy
import java.lang.annotation.Target

import org.codehaus.groovy.transform.GroovyASTTransformationClass

/**
 * SOURCE retention means the annotation is gone after compilation, so only the compile-time
 * transformation ever sees it.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.SOURCE)
@GroovyASTTransformationClass(classes = [CustomScriptASTTransformation])
@interface CustomScriptAction {
    String[] input() default []

    String output() default ""
}
