package com.base.device;

import android.content.Context;
import android.provider.Settings;

import com.base.network.HeaderManager;
import com.base.util.StringUtil;

/**
 * The device's fingerprint; the device id is read off the main thread by complete.
 */
public class FingerInfo {
    /**
     * One instance per process; getFinger is synchronized so two first calls can't make two.
     */
    private static FingerInfo instance;
    /**
     * Volatile because the worker thread writes it and other threads read it; null until
     * complete's thread has run.
     */
    private volatile String idfa;

    public interface CompleteListener {
        void onFinish(FingerInfo fi);
    }

    public static synchronized FingerInfo getFinger(Context context) {
        if (instance == null) {
            instance = new FingerInfo();
        }
        return instance;
    }

    /**
     * Gathers the device id on a worker thread and calls the listener there once it is known.
     */
    public void complete(Context context, final CompleteListener listener) {
        // The thread keeps only the application context, not an Activity.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                // A missing or blank id is stored as "NULL", so getIdfa is never blank once
                // complete has run.
                idfa = StringUtil.isBlank(id) ? "NULL" : id;
                // Called on the worker thread, not the main thread.
                listener.onFinish(FingerInfo.this);
            }
        }).start();
    }

    public String getIdfa() {
        return idfa;
    }

    /**
     * The imei the game read itself; later requests and events carry it as a header.
     */
    public void setImei(String imei) {
        HeaderManager.getInstance().putHeader("imei", imei);
    }
}
