/*
 * Wraps a task context together with one label string, fixed at construction and exposed read-only
 * through getLabel.
 */
package com.branelin.sdk.commond.param;

import android.content.Context;

import com.branelin.sdk.task.Task;

public class LabelTask extends Task {

    private String label;

    public LabelTask(Context context, String label) {
        super(context);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

}
