package com.jlog;

/**
 * Stand-in for the ad SDK's host and model settings.
 */
public class d {
    public static String e_3;
    public static boolean logVideo;
    public static int modelVer = 1;

    public static void a(boolean resetLogVideo) {
        logVideo = resetLogVideo;
    }

    public static void a() {
        modelVer = 0;
    }
}
