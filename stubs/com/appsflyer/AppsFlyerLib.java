package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for AppsFlyer attribution: it prints and keeps the events it is given, and its
 * install conversion data is organic, telling whether this start is the install's first.
 */
public class AppsFlyerLib {
    public final List<String> events = new CopyOnWriteArrayList<String>();
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        listener = conversionListener;
        return this;
    }

    /**
     * Unlike AppsFlyer, which gets conversion data from its servers, this stub calls the listener
     * at once with fixed organic data.
     */
    public void start(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("appsflyer_stub", Context.MODE_PRIVATE);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("af_status", "Organic");
        data.put("is_first_launch", !preferences.contains("install_time"));
        data.put("install_time", preferences.getLong("install_time", System.currentTimeMillis()));
        preferences.edit().putLong("install_time", (Long) data.get("install_time")).commit();
        if (listener != null) {
            listener.onConversionDataSuccess(data);
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        System.out.println("[AppsFlyer] " + eventName + " " + eventValues);
        events.add(eventName + " " + eventValues);
    }
}
