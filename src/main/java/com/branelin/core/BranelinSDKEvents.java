/*
 * Sends game events to JMData under fixed event names, each with a small property map;
 * logCustomAFEvent goes to AppsFlyer instead. The level, skin and ad helpers share one private
 * method that sends a single key-value pair.
 */
package com.branelin.core;

import com.appsflyer.AppsFlyerLib;
import com.base.IPublic;
import com.base.log.JMData;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's events, logged through JMData; the AF ones go to attribution.
 */
public class BranelinSDKEvents implements IPublic {

    public static void logCustomEvent(String event, Map params) {
        JMData.onEvent(event, params);
    }

    public static void logCustomAFEvent(String event, Map<String, Object> params) {
        // Uses the context from SDKInit, so call it only after SDKInit has run with an activity.
        AppsFlyerLib.getInstance().logEvent(BranelinSDKCore.getInstance().getContext(), event, params);
    }

    public static void logPlayerInfo(String uid, String nickname, int playerLevel, String serverID, String serverName) {
        Map<String, Object> props = new HashMap<String, Object>();
        props.put("uid", uid);
        props.put("nickname", nickname);
        // The level is the only number here; the other properties are text.
        props.put("playerLevel", playerLevel);
        props.put("serverID", serverID);
        props.put("serverName", serverName);
        JMData.onEvent("player_info", props);
    }

    public static void logStartLevel(String levelID) {
        log("start_level", "levelID", levelID);
    }

    public static void logFinishLevel(String levelID) {
        log("finish_level", "levelID", levelID);
    }

    public static void logUnlockLevel(String levelID) {
        log("unlock_level", "levelID", levelID);
    }

    public static void logSkipLevel(String levelID) {
        log("skip_level", "levelID", levelID);
    }

    public static void logSkinUsed(String skinID) {
        log("skin_used", "skinID", skinID);
    }

    public static void logAdEntrancePresent(String adEntranceName) {
        log("ad_entrance_present", "adEntrance", adEntranceName);
    }

    /**
     * For example, logStartLevel("7") sends event start_level with {levelID=7}.
     */
    private static void log(String event, String key, String value) {
        Map<String, String> props = new HashMap<String, String>();
        props.put(key, value);
        JMData.onEvent(event, props);
    }
}
