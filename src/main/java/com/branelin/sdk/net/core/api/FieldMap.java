package com.branelin.sdk.net.core.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
/**
 * The argument whose pairs are sent as query parameters.
 */
@Target(ElementType.PARAMETER)
public @interface FieldMap {
}
