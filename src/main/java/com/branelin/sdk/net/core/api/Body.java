package com.branelin.sdk.net.core.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
/**
 * The argument sent as the JSON request body.
 */
@Target(ElementType.PARAMETER)
public @interface Body {
}
