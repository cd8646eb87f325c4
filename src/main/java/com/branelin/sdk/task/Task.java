package com.branelin.sdk.task;

import android.content.Context;

/**
 * The input of a task: the context it runs in.
 */
public class Task {
    /**
     * The context is kept as given, so an Activity passed in stays referenced for as long as the
     * task does.
     */
    private final Context context;

    public Task(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
