package com.base.id;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * One id per install, made on first use and kept in the app's preferences.
 */
public class Puid {
    /**
     * Synchronized so two first calls can't each make and store a different id.
     */
    public static synchronized String getPuid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("base_puid", Context.MODE_PRIVATE);
        String puid = preferences.getString("puid", null);
        if (puid == null) {
            // A 32-character hex id; commit writes before returning, so the id is stored before it
            // is handed out.
            puid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("puid", puid).commit();
        }
        return puid;
    }
}
