// Stand-in for Unity's player (com.unity3d.player), which no registry here serves.
// Only the member the app calls: it logs what the game would be sent, under tag "UnityPlayer".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("UnityPlayer", object + "|" + method + "|" + message);
    }
}
