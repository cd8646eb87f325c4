package com.branelin.sdk.net.core.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
/**
 * The query parameter that this argument is sent as.
 */
@Target(ElementType.PARAMETER)
public @interface Query {
    String value();
}
