package com.appsflyer;

import java.util.Map;

/**
 * Stand-in for AppsFlyer's conversion listener.
 */
public interface AppsFlyerConversionListener {
    /**
     * AppsFlyer's listener also has failure callbacks.
     */
    void onConversionDataSuccess(Map<String, Object> conversionData);
}
