/*
 * Wrapper around one string, given at construction and only returned by getValue.
 */
package com.branelin.sdk.commond.param;

public class TextHolder {
    
    private String value;

    public TextHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
