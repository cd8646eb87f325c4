package com.branelin.sdk.b;

import android.content.Context;

/**
 * The SDK's stored settings: the host app's manifest meta-data and the game's settings from the
 * server.
 */
public class SdkSettings {
    /**
     * The keys; those with a meta-data name are read from the host app's manifest at SDKInit.
     */
    public enum Key {
        /**
         * Values are stored under the constant's name, so renaming a constant loses its saved
         * value. A null metaName means the server's settings fill it.
         */
        KEY_DISTRIBUTOR("branelin.distributor"),
        KEY_SERVER_URL("branelin.server_url"),
        KEY_GAME_KEY("branelin.game_key"),
        KEY_GOOGLE_PLAY_GAMES_CLIENT_ID("branelin.google_play_games_client_id"),
        KEY_AF_DEV_KEY("branelin.af_dev_key"),
        KEY_DISABLE_LOGIN(null),
        KEY_REGION(null),
        KEY_CHAT_GROUP_URL(null),
        KEY_CUSTOMER_SERVICE_URL(null);

        public final String metaName;

        Key(String metaName) {
            this.metaName = metaName;
        }
    }

    private static android.content.SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("branelin_sdk_settings", Context.MODE_PRIVATE);
    }

    public static String get(Key key, Context context) {
        return preferences(context).getString(key.name(), null);
    }

    /**
     * Only "true", in any letter case, reads as true; any other stored text reads false, and no
     * value gives defaultValue.
     */
    public static boolean getBoolean(Key key, boolean defaultValue, Context context) {
        String value = get(key, context);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    /**
     * Stores the value; null removes the key.
     */
    public static void put(Key key, String value, Context context) {
        // commit writes synchronously, so a get right after sees the value.
        preferences(context).edit().putString(key.name(), value).commit();
    }
}
