/*
 * Holds one shared set of headers. init adds game-key and package-name, and putHeader adds others.
 * Both putHeader and getHeaders lock the instance, so a copy never sees a half-done put.
 */
package com.base.network;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The headers that every request of the SDK carries.
 */
public class HeaderManager {
    private static final HeaderManager instance = new HeaderManager();
    private final Map<String, String> headers = new HashMap<String, String>();

    public static HeaderManager getInstance() {
        return instance;
    }

    public void init(Context context, String gameKey) {
        putHeader("game-key", gameKey);
        putHeader("package-name", context.getPackageName());
    }

    public synchronized void putHeader(String key, String value) {
        // A null key or value is ignored, so putHeader("imei", null) keeps any earlier imei.
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    public synchronized Map<String, String> getHeaders() {
        // Callers get their own copy, which they may change freely.
        return new HashMap<String, String>(headers);
    }
}
