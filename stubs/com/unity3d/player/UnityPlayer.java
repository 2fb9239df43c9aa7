// Stand-in for the Unity engine's player: logs each message handed to Unity.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    /**
     * Only logs; Unity invokes the game object's method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + ": " + message);
    }

}
