/*
 * Holds a boolean flag and a name, both fixed at construction, on top of a task context;
 * KeyValueTask builds on it.
 */
package com.branelin.sdk.commond.param;

import android.content.Context;

import com.branelin.sdk.task.Task;

public class NamedFlagTask extends Task {

    private boolean enabled;
    private String name;

    public NamedFlagTask(Context context, boolean flag, String name) {
        super(context);
        this.enabled = flag;
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

}
