/*
 * Carries a map of named object attributes with a task context; the map reference is stored and
 * returned as given, so callers share it.
 */
package com.branelin.sdk.commond.param;

import android.content.Context;

import com.branelin.sdk.task.Task;

import java.util.Map;

public class ObjectMapTask extends Task {

    Map<String, Object> attributes = null;

    public ObjectMapTask(Context context, Map<String, Object> attributes) {
        super(context);
        this.attributes = attributes;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

}
