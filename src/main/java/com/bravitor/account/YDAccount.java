/*
 * Facade the game calls: a lazily created singleton that forwards init, login, logout, pay, role
 * data and Activity lifecycle events to LoginSDKActivity and YdPay, and turns their results into
 * strings sent through the static YDCallBack. init must run first, because it stores the Activity
 * and the callback that login, logout, pay and exit use later. onResume replaces the stored
 * Activity, so exit's dialog opens on the current one. The token of the last successful login is
 * kept on the instance for getToken.
 */
package com.bravitor.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.activity.YdPay;
import com.bravitor.account.listener.OnYdPayListener;
import com.bravitor.account.listener.YDAccountCallback;
import com.bravitor.account.listener.YDAccountModel;
import com.bravitor.account.listener.YDAccountSwitchCallback;
import com.bravitor.account.util.MutilChannelPackageUtils;
import com.ralviza.yida.R;
import com.reyun.tracking.sdk.Tracking;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏调用的入口：初始化、登录、支付、角色数据和生命周期
 */
public class YDAccount {
    /**
     * Static and set by init; every result this class reports goes through it.
     */
    public static YDCallBack mYDCallBack;
    private static YDAccount instance;
    private Activity mActivity;
    /**
     * Empty until a login succeeds, then overwritten by each successful login; logout does not
     * clear it.
     */
    private String token = "";

    /**
     * 最近一次登录的token
     */
    public String getToken() {
        return token;
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static YDAccount getInstance() {
        if (instance == null) {
            instance = new YDAccount();
        }
        return instance;
    }

    public void init(Activity activity, String appId, String openKey, YDCallBack callBack) {
        mActivity = activity;
        mYDCallBack = callBack;
        // 渠道id、设备激活和未完成订单的查询
        YdPay.getInstance().initChannel(activity, appId, openKey);
        // The listener reads the static field when the switch happens, so it reaches whichever
        // callback the latest init stored.
        LoginSDKActivity.registerSwitchUserCallback(new YDAccountSwitchCallback() {
            @Override
            public void onSwitchUser() {
                mYDCallBack.onSwitchAccount();
            }
        });
        // Reports code 0 as soon as the calls above return; nothing here checks their outcome.
        mYDCallBack.onInitResult("{\"code\":0}");
    }

    /**
     * Starts tracking with the given id and the channel that MutilChannelPackageUtils reads from
     * the Activity's metadata; it does not depend on init.
     */
    public void initReYun(Activity activity, String id) {
        Tracking.initWithKeyAndChannelId(activity.getApplication(), id,
                MutilChannelPackageUtils.getChannelFromMeta(activity));
    }

    /**
     * Only success and onResult reach the game: success sends {"uid","key","birthday","authState"}
     * with the token under "key", onResult passes its data unchanged to onAuthenticationInfo, and
     * error and cancel report nothing.
     */
    public void login(Activity activity) {
        // 用init传入的appId和openKey
        LoginSDKActivity.login(activity, YdPay.APPID, YdPay.DEVELOPER_KEY, new YDAccountCallback() {
            @Override
            public void onSuccess(int code, YDAccountModel model) {
                // Stored before the JSON is built, so getToken returns the new token even if
                // building the JSON throws.
                token = model.getToken();
                try {
                    JSONObject data = new JSONObject();
                    data.put("uid", model.getUid());
                    data.put("key", model.getToken());
                    data.put("birthday", model.getBirthday());
                    data.put("authState", model.getAuthState());
                    mYDCallBack.onLoginResult(data.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, int statusCode, String msg) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onResult(String data) {
                mYDCallBack.onAuthenticationInfo(data);
            }
        });
    }

    /**
     * The game receives onLogout right after LoginSDKActivity.logout returns, and the stored token
     * is kept.
     */
    public void logout(Activity activity) {
        LoginSDKActivity.logout(activity);
        mYDCallBack.onLogout();
    }

    /**
     * 确认后结束游戏
     */
    public void exit() {
        // Uses mActivity, the Activity from init or the last onResume; the cancel button only
        // closes the dialog.
        new AlertDialog.Builder(mActivity)
                .setMessage(R.string.plugin_exit)
                .setPositiveButton(R.string.plugin_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.finish();
                    }
                })
                .setNegativeButton(R.string.plugin_cancel, null)
                .show();
    }

    public void pay(Activity activity, String orderId, String orderName, String userId, String productNo,
                    int price, String userpara, String payTitle) {
        // All order fields, including the integer price, go to YdPay unchanged.
        YdPay.getInstance().pay(activity, orderId, orderName, userId, productNo, price, userpara, payTitle,
                new OnYdPayListener() {
                    @Override
                    public void onPayResult(int code, String message) {
                        // Every pay result becomes {"code":code,"message":message}, with the code
                        // exactly as YdPay gave it.
                        try {
                            JSONObject result = new JSONObject();
                            result.put("code", code);
                            result.put("message", message);
                            mYDCallBack.onPayResult(result.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 角色数据：创建角色上报服务端，进入服务器绑定游戏uid
     */
    public void submitExtraData(String json) {
        // The JSON needs "type"; createRole also needs roleid and rolename, and enterServer needs
        // roleid. Other types are ignored, and invalid JSON or a missing key only prints a stack
        // trace.
        try {
            JSONObject data = new JSONObject(json);
            String type = data.getString("type");
            if (type.equals("createRole")) {
                YdPay.getInstance().createRole(data.getString("roleid"), data.getString("rolename"));
            } else if (type.equals("enterServer")) {
                LoginSDKActivity.bindGameUserId(data.getString("roleid"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoginSDKActivity.gameActivityResult(requestCode, resultCode, data);
    }

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onResume(Activity activity) {
        // Kept so exit() shows its dialog on the Activity that is now in front.
        mActivity = activity;
        LoginSDKActivity.resume(activity);
    }

    public void onPause(Activity activity) {
        LoginSDKActivity.pause(activity);
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Intent intent) {
    }
}
