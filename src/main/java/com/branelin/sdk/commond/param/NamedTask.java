/*
 * Attaches one name, set once at construction and read through getName, to a task context.
 */
package com.branelin.sdk.commond.param;

import android.content.Context;

import com.branelin.sdk.task.Task;

public class NamedTask extends Task {

    private String name;

    public NamedTask(Context context, String name) {
        super(context);
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
