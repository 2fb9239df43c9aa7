/*
 * Forwards a method name and a payload string from Java to the Unity engine, always addressed to
 * one fixed game object.
 */
package com.peltavio.unity.permissions;

import com.unity3d.player.UnityPlayer;

/**
 * Hands messages to the Unity game object that receives them.
 */
public class UnityInterface {

    private static final String GAME_OBJECT = "AndroidPermissions";

    public static void sendUnityMessage(String method, String message) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message);
    }

}
