/*
 * Stand-in for the Unity engine's message bridge, which is not served by any registry. Instead of
 * delivering the message to a game object, it writes it to the Android log under the tag "Unity",
 * so a run shows what the game receives.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i(TAG, gameObject + "." + method + "(" + arg + ")");
    }
}
