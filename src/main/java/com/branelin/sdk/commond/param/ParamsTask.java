/*
 * Pairs a key with a string parameter map; unlike the other tasks here its constructor takes no
 * context and hands null to Task.
 */
package com.branelin.sdk.commond.param;

import com.branelin.sdk.task.Task;

import java.util.Map;

public class ParamsTask extends Task {

    Map<String, String> params = null;
    String key = null;

    public ParamsTask(String key, Map<String, String> params) {
        super(null);
        this.params = params;
        this.key = key;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getKey() {
        return key;
    }

}
