/*
 * Marks a method with an array of string values, kept at runtime so reflection can read them.
 */
package com.welmedex.costs.app.Service.Annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ServiceCallback {

    String[] value();
}
