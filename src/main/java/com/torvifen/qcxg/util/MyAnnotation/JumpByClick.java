/*
 * Marks a field with a class object that stays readable through reflection at run time.
 */
package com.torvifen.qcxg.util.MyAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JumpByClick {
    Class target();
}
