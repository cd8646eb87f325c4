/*
 * Wraps a single string value, set at construction and read-only afterwards.
 */
package com.branelin.sdk.commond.param;

public class StringHolder {

    String value = null;

    public StringHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
