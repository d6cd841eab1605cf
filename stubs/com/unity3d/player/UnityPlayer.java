/*
 * Stand-in for the Unity engine's UnityPlayer (a host, not rebuilt here): it holds the current
 * activity and prints each message that the plug-in sends to the game, so that a run shows what
 * the game's scripts would receive.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
