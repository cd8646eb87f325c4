package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity engine's player: it prints and keeps each message it is sent.
 */
public class UnityPlayer {
    public static final List<String> sent = new CopyOnWriteArrayList<String>();

    /**
     * Prints and records only; Unity's delivers to a scene object.
     */
    public static void UnitySendMessage(String objName, String funName, String msg) {
        String line = objName + "." + funName + " " + msg;
        System.out.println("[UnityPlayer] " + line);
        sent.add(line);
    }
}
