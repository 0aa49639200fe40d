/*
 * Adapts the TapDB analytics SDK to XAMain's stat and lifecycle interfaces through one lazily
 * created instance. initParams reads configuration keys from a JSON object into fields, with
 * defaults. init only marks the instance enabled, which is what inited reports. onCreate starts
 * TapDB from the activity's string resources rather than from those fields, and turns off fetching
 * the TapTap device id. upload then forwards user, level and server events, and charge successes
 * when TapDBUWD was 1, to TapDB's static calls.
 */
package com.prireza.sdks.tapdb;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tds.tapdb.sdk.TapDB;
import com.ralviza.yida.R;
import com.prireza.interf.XALifeCycleInterf;
import com.prireza.interf.XAStatInterf;
import com.prireza.main.XAMain;
import com.prireza.util.XALog;

import org.json.JSONException;
import org.json.JSONObject;

public class TapDBManager implements XAStatInterf, XALifeCycleInterf {
    /**
     * Created on the first sharedManager call, which captures the activity once; if
     * XAMain.activity is still null then, it stays null until setActivity is called.
     */
    private static TapDBManager  xamanager = null;

    /**
     * Set only by init and returned by inited; a successful initParams does not set it.
     */
    private boolean _enabled = false;

    public static TapDBManager sharedManager() {
        if(xamanager == null) {
            xamanager = new TapDBManager();
            xamanager.setActivity(XAMain.activity);
        }
        return xamanager;
    }

    private Activity activity;
    public Activity getActivity() {
        return activity;
    }
    public void setActivity(Activity _activity) {
        activity = _activity;
    }

    private String appId;
    public void setAppid(String _appId) {
        appId = _appId;
    }
    public String getAppid() {
        return appId;
    }

    private String channel;
    public void setChannel(String _channel) { channel = _channel; }
    public String getChannel() { return channel; }

    private String gameVersion;
    public void setGameVersion(String _gameVersion) { gameVersion = _gameVersion; }
    public String getGameVersion() { return gameVersion; }

    private boolean requestPermission;
    public void setRequestPermission(boolean _requestPermission) { requestPermission = _requestPermission; }
    public boolean getRequestPermission() { return requestPermission; }

    /**
     * Gates charge forwarding in upload; it stays false unless initParams sees TapDBUWD equal to
     * 1, and a missing key leaves any earlier value.
     */
    private boolean uploadWorkData = false;

    @Override
    public void init(JSONObject params) {
        _enabled = true;
    }

    @Override
    public boolean initParams(JSONObject params) {
        // True only when TapDBAppId is present and every later read succeeds; without the id no
        // field changes. A JSONException part way, for example a non-numeric TapDBUWD, leaves the
        // fields set so far in place and returns false.
        boolean ret = false;

        try {
            if (params.has("TapDBAppId")) {
                setAppid(params.getString("TapDBAppId"));
                // Missing optional keys fall back to channel "android", version "1.0" and no
                // permission request.
                if (params.has("TapDBChannel")) {
                    setChannel(params.getString("TapDBChannel"));
                } else {
                    setChannel("android");
                }
                if (params.has("TapDBVersion")) {
                    setGameVersion(params.getString("TapDBVersion"));
                } else {
                    setGameVersion("1.0");
                }
                if (params.has("requestpermission")) {
                    setRequestPermission(params.getBoolean("requestpermission"));
                } else {
                    setRequestPermission(false);
                }
                if(params.has("TapDBUWD")) {
                    uploadWorkData = params.getInt("TapDBUWD") == 1;
                }

                XALog.I("TapDBManager InitParams appId: " + getAppid());
                ret = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public boolean inited() {
        return _enabled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Activity activity = getActivity();

        // The resource strings are passed, not appId, channel or gameVersion from initParams, so
        // changing the JSON values does not change what TapDB is started with.
        TapDB.init(activity, activity.getString(R.string.TapDB_AppId),
                activity.getString(R.string.TapDB_Channel),
                activity.getString(R.string.TapDB_Version)
        );

        TapDB.closeFetchTapTapDeviceId();
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }


    @Override
    public void onBackPressed() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void lifeCycle(int stage) {
    }


    @Override
    public void upload(JSONObject jsonObject) {
        XALog.I("TapDBManager upload: " + jsonObject);
        try {
            // A missing eventType throws and ends the call before any TapDB call is made.
            String eventType = jsonObject.getString("eventType");
            if (eventType.equals("setUser") || eventType.equals("complete_registration")) {
                // setUser runs before userName is read, so a missing userName leaves the user set
                // with no name.
                TapDB.setUser(jsonObject.getString("userId"));
                TapDB.setName(jsonObject.getString("userName"));
            } else if (eventType.equals("setLevel")) {
                TapDB.setLevel(jsonObject.getInt("level"));
            } else if (eventType.equals("setServer")) {
                TapDB.setServer(jsonObject.getString("server"));
            }

            // The profile events above and the charge events are independent checks; only
            // onChargeSuccess reaches TapDB, with amount read as a long.
            if(uploadWorkData) {
                if(eventType.equals("onChargeRequest")) {

                } else if(eventType.equals("onChargeSuccess")) {
                    TapDB.onCharge(jsonObject.getString("orderId"), jsonObject.getString("product"),
                            jsonObject.getLong("amount"), jsonObject.getString("currencyType"),
                            jsonObject.getString("payment"));
                } else if(eventType.equals("onChargeFail"))  {

                } else if(eventType.equals("onChargeOnlySuccess")) {

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
