/*
 * Holds one string value passed to the constructor, readable through getValue.
 */
package com.branelin.sdk.commond.param;

public class ValueHolder {

    String value = null;

    public ValueHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
