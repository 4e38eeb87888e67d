/*
 * Runtime annotation on a type listing string names in paras, which reflection can read at run
 * time.
 */
package com.torvifen.qcxg.util.MyAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface NeedParameter {
    String[] paras();
}
