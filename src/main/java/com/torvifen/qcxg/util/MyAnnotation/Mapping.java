/*
 * Runtime field annotation carrying a required integer id plus optional default value and field
 * name strings, all readable through reflection.
 */
package com.torvifen.qcxg.util.MyAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Mapping {
    int id();
    String defaultValue() default "";
    String fieldName() default "";
}
