/*
 * Keeps the given context's application context in a static field, so no Activity is held.
 */
package com.base.log.config;

import android.content.Context;

public class ApplicationContextHolder {
    public static Context context;

    public static void holdContext(Context con) {
        context = con.getApplicationContext();
    }
}
