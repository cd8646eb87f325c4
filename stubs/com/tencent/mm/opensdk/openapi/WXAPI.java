package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.base.id.Puid;
import com.branelin.server.SdkServer;

import java.util.UUID;

/**
 * Stand-in for WeChat's auth: it answers an auth code derived from this device at once, which
 * the SDK server turns into an openid. A payment ends unpaid (a null receipt) unless a test set
 * payNext; a paid order is its receipt, and the SDK server stand-in learns that it was paid.
 */
public class WXAPI {
    public static boolean payNext = false;

    public interface PayListener {
        void onPayResult(String receipt);
    }

    public static void pay(Context context, String order, PayListener listener) {
        boolean paid = payNext;
        payNext = false;
        if (paid) {
            SdkServer.paid(order);
        }
        listener.onPayResult(paid ? order : null);
    }

    public interface AuthListener {
        void onAuth(String code);

        void onCancel();

        void onError(String message);
    }

    /**
     * Answers at once; WeChat asks the user to consent first.
     */
    public static void sendAuth(Context context, AuthListener listener) {
        listener.onAuth("wx" + UUID.nameUUIDFromBytes(("wechat" + Puid.getPuid(context)).getBytes()));
    }
}
