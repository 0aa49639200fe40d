// Stand-in for the ReYun tracking SDK (com.reyun.tracking.sdk), which no registry here serves.
// Only the member the app calls: it logs its arguments under tag "Tracking".
package com.reyun.tracking.sdk;

import android.app.Application;
import android.util.Log;

public class Tracking {

    public static void initWithKeyAndChannelId(Application application, String appKey, String channelId) {
        Log.i("Tracking", "initWithKeyAndChannelId " + appKey + " " + channelId);
    }
}
