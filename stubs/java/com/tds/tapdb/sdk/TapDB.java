// Stand-in for the TapDB statistics SDK (com.tds.tapdb.sdk), which no registry here serves.
// Only the members the app calls; each logs its event under tag "TapDB".
package com.tds.tapdb.sdk;

import android.app.Activity;
import android.util.Log;

public class TapDB {
    private static final String TAG = "TapDB";

    private static String appId;
    private static String channel;
    private static String version;

    /**
     * Only stores the values for each later log line and logs nothing itself; the TapDB SDK starts
     * its reporting here.
     */
    public static void init(Activity activity, String appId, String channel, String version) {
        TapDB.appId = appId;
        TapDB.channel = channel;
        TapDB.version = version;
    }

    public static void closeFetchTapTapDeviceId() {
        log("closeFetchTapTapDeviceId");
    }

    public static void setUser(String userId) {
        log("setUser " + userId);
    }

    public static void setName(String name) {
        log("setName " + name);
    }

    public static void setLevel(int level) {
        log("setLevel " + level);
    }

    public static void setServer(String server) {
        log("setServer " + server);
    }

    public static void onCharge(String orderId, String product, long amount, String currencyType, String payment) {
        log("onCharge " + orderId + " " + product + " " + amount + " " + currencyType + " " + payment);
    }

    private static void log(String event) {
        Log.i(TAG, event + " (appId " + appId + ", channel " + channel + ", version " + version + ")");
    }
}
