package com.vivo.unionsdk.open;

import android.app.Activity;

import com.base.id.Puid;
import com.branelin.server.SdkServer;

import java.util.UUID;

/**
 * Stand-in for VIVO's union SDK: login answers an open id derived from this device at once; role
 * reports are recorded. A payment ends unpaid (a null receipt) unless a test set payNext; a paid
 * order is its receipt, and the SDK server stand-in learns that it was paid.
 */
public class VivoUnionSDK {
    public static VivoRoleInfo lastRoleInfo;
    public static boolean payNext = false;

    public interface PayListener {
        void onPayResult(String receipt);
    }

    public static void pay(android.content.Context context, String order, PayListener listener) {
        boolean paid = payNext;
        payNext = false;
        if (paid) {
            SdkServer.paid(order);
        }
        listener.onPayResult(paid ? order : null);
    }

    public interface VivoAccountCallback {
        void onVivoAccountLogin(String name, String openId, String authToken);

        void onVivoAccountLoginCancel();
    }

    public static void login(Activity activity, VivoAccountCallback callback) {
        String openId = "vv" + UUID.nameUUIDFromBytes(("vivo" + Puid.getPuid(activity)).getBytes());
        callback.onVivoAccountLogin("vivo user", openId, "token-" + openId);
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        lastRoleInfo = roleInfo;
    }
}
