/*
 * Marker with no members for method parameters, kept at runtime so reflection can detect it.
 */
package com.welmedex.costs.app.Service.Annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Tag {

}
