/*
 * Runs the whole SDK flow as one JUnit test. play starts an SdkServer, routes two hosts to it and
 * builds GameActivity. onCreate then drives the MopubCocosPlugin chain through the SDK's callbacks
 * until a paymentFailed, which switches to MopubUnityPlugin. From then on, play pumps the main
 * looper and hands each new UnityPlayer.sent line to onUnityMessage, which steps that plugin's
 * chain.
 */
package com.branelin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.branelin.BraneLinSDK;
import com.branelin.server.SdkServer;
import com.mopub.MopubCocosPlugin;
import com.mopub.MopubUnityPlugin;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test): under Robolectric, an Activity plays the game engine for the Cocos
 * bridge, then for the Unity bridge, against the SDK server stand-in, and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    public static class GameActivity extends Activity {
        /**
         * Set by play before the activity is built; onCreate reads its url, so it must not be null
         * by then.
         */
        static SdkServer server;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle metaData = new Bundle();
            metaData.putString("branelin.distributor", "GOOGLE_PLAY");
            metaData.putString("branelin.server_url", server.url());
            metaData.putString("branelin.game_key", "example-game");
            // Installs the bundle as this package's application meta-data before initSDK below is
            // called, so reading the meta-data during init sees these three values.
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData = metaData;

            // Set before any MopubCocosPlugin call below.
            MopubCocosPlugin.mActivity = this;
            // Each callback name starts the next step: sdkInitSuccess leads to login,
            // sdkLoginSuccess to the token, an ad and the item fetch, and
            // fetchPaymentItemDetailsSuccess to a payment; other names are only printed.
            BraneLinSDK.setCocosPluginListener((name, params) -> {
                System.out.println("[Cocos] " + name + " " + params);
                if (name.equals("sdkInitSuccess")) {
                    MopubCocosPlugin.login();
                } else if (name.equals("sdkLoginSuccess")) {
                    System.out.println("[Cocos] currentAccessToken " + MopubCocosPlugin.currentAccessToken());
                    MopubCocosPlugin.showVideoAd("main");
                    MopubCocosPlugin.fetchPaymentItemDetails();
                } else if (name.equals("fetchPaymentItemDetailsSuccess")) {
                    MopubCocosPlugin.startPayment("gems_100", "cp-order-1", "Hero", "c1", "Server 1", "s1");
                } else if (name.equals("paymentFailed")) {
                    playUnity();
                }
            });
            // The listener is set before both init calls, so the first callbacks have somewhere to
            // go.
            BraneLinSDK.initSDK(this, "example-cp", "example-game");
            MopubCocosPlugin.init("1");
        }

        private void playUnity() {
            MopubUnityPlugin.mActivity = this;
            MopubUnityPlugin.mContext = this;
            MopubUnityPlugin.init("1");
        }

        /**
         * What the game's Unity script does on each message the engine is sent: each call after
         * the message it waits for.
         */
        static void onUnityMessage(String line) {
            // Matching with the leading dot and the trailing space picks out the exact name, so a
            // line holding ".sdkInitSuccessX" would not count as ".sdkInitSuccess ".
            if (line.contains(".sdkInitSuccess ")) {
                MopubUnityPlugin.loginWithDevice();
            } else if (line.contains(".sdkLoginDeviceSuccess ")) {
                MopubUnityPlugin.fetchPaymentItemDetails();
            } else if (line.contains(".fetchPaymentItemDetailsSuccess ")) {
                MopubUnityPlugin.startPayment("gems_1200", "cp-order-2", "Hero", "c1", "s1", "Server 1");
            }
        }
    }

    @Test
    public void play() throws Exception {
        GameActivity.server = SdkServer.start();
        GameActivity.server.routeHere("client-log.example", "analytics-reporter.example");
        Robolectric.buildActivity(GameActivity.class).setup();
        int handled = 0;
        // Stops once any sent line contains paymentFailed, or after 1000 rounds; at 20 ms of sleep
        // each, that is at least 20 s without it.
        for (int i = 0; i < 1000 && !UnityPlayer.sent.toString().contains("paymentFailed"); i++) {
            // Runs the work posted to the main looper so far, such as callbacks posted by
            // ThreadUtil.runOnMainThread.
            shadowOf(Looper.getMainLooper()).idle();
            // handled counts the lines already passed on, so each line goes to onUnityMessage once
            // and in order; size is read again on each pass, so lines added while handling are
            // picked up too.
            while (handled < UnityPlayer.sent.size()) {
                GameActivity.onUnityMessage(UnityPlayer.sent.get(handled++));
            }
            // Gives the worker threads, such as the HTTP calls and the device id read, time to
            // move on between rounds.
            Thread.sleep(20);
        }
        GameActivity.server.stop();
    }
}
