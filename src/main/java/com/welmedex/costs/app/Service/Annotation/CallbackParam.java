/*
 * Marks a method parameter with one string value, kept at runtime so reflection can read it.
 */
package com.welmedex.costs.app.Service.Annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface CallbackParam {

    String value();
}
