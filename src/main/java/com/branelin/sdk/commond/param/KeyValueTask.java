/*
 * Extends the named, flagged task with a key fixed at construction and a value that starts null
 * and is filled in later through setValue.
 */
package com.branelin.sdk.commond.param;

import android.content.Context;

public class KeyValueTask extends NamedFlagTask {

    private String key;
    private String value;

    public KeyValueTask(Context context, boolean flag, String key, String name) {
        super(context, flag, name);
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

}
