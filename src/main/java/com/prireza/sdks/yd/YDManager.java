/*
 * Bridges the YD account SDK to XAMain's login, payment, stat and lifecycle interfaces through one
 * lazily created instance. onCreate schedules SDK initialisation one second later, and upload
 * drops every event until the init callback sets isSdkInited. Payment takes two calls in order:
 * workParams stores the order JSON and work starts the SDK payment from it. Login, logout,
 * account-switch, payment and real-name results arrive through the YDCallBack and are relayed to
 * the game with XAMain.dybCallback on "mSDK". The static birthday ties that callback to
 * callSDKRealName, which answers from it or opens the SDK's real-name screen.
 */
package com.prireza.sdks.yd;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.ralviza.yida.R;
import com.prireza.interf.XACallFuncInterf;
import com.prireza.interf.XAGameInterf;
import com.prireza.interf.XALifeCycleExInterf;
import com.prireza.interf.XALifeCycleInterf;
import com.prireza.interf.XAStatInterf;
import com.prireza.interf.XAWorkInterf;
import com.prireza.main.XAMain;
import com.prireza.util.XAConstants;
import com.bravitor.account.YDAccount;
import com.bravitor.account.YDCallBack;
import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.listener.YDAccountCallback;
import com.bravitor.account.listener.YDAccountModel;

import org.json.JSONException;
import org.json.JSONObject;

public class YDManager implements XAGameInterf, XAWorkInterf, XAStatInterf, XACallFuncInterf, XALifeCycleInterf,
        XALifeCycleExInterf {
    public static YDManager ydManager = null;

    private Activity activity;

    /**
     * Set only from onInitResult, which runs at least one second after onCreate; upload checks it.
     */
    private boolean isSdkInited = false; // 记录SDK是否初始化过

    /**
     * authState and birthday hold the anti-addiction values from the latest login or real-name
     * result; they are static so the static callSDKRealName can read birthday, and an empty
     * birthday is what sends it to the SDK's real-name screen.
     */
    private static int authState = 0;

    private static String birthday = "";

    /**
     * Order set by workParams and read by work; it is null until workParams has run, and work then
     * throws a NullPointerException that its JSONException catch does not handle.
     */
    private static JSONObject payJson;

    /**
     * True while a real-name request started by callSDKRealName is open, so repeated calls do not
     * open a second one.
     */
    private static boolean isCallingSDKRealName = false;

    public static YDManager sharedManager() {
        if (ydManager == null) {
            ydManager = new YDManager();
            ydManager.setActivity(XAMain.activity);
        }
        return ydManager;
    }

    @Override
    public void init(JSONObject jsonObject) {}

    /**
     * Needs no parameters: it accepts any input and reports success, and inited likewise always
     * reports true.
     */
    @Override
    public boolean initParams(JSONObject jsonObject) {
        return true;
    }

    @Override
    public boolean inited() {
        return true;
    }

    @Override
    public int getChannelFlag() {
        return XAConstants.CHANNEL_BRAVITOR;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void login(JSONObject jsonObject) {
        YDAccount.getInstance().login(activity);
    }

    @Override
    public void logout() {
        YDAccount.getInstance().logout(activity);
    }

    @Override
    public void exit() {
        YDAccount.getInstance().exit();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void work() {
        try {
            // All seven order fields are read from payJson by name; any missing one throws
            // JSONException before pay is called, and the product id comes from resources, not the
            // order. price must be a whole-number string such as "600" (a number value also works
            // because getString converts it), while "6.00" makes parseInt throw
            // NumberFormatException, which is not caught here.
            YDAccount.getInstance().pay(activity,
                    payJson.getString("orderId"),
                    payJson.getString("orderName"),
                    payJson.getString("userId"),
                    (String) activity.getResources().getText(R.string.product_id),
                    Integer.parseInt(payJson.getString("price")),
                    payJson.getString("userpara"),
                    payJson.getString("payTitle"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean workParams(JSONObject jsonObject) {
        // Stores the reference itself and returns true without checking keys, so errors in the
        // order only show up when work runs.
        payJson = jsonObject;
        return true;
    }

    @Override
    public String callFunc(JSONObject jsonObject) {
        return null;
    }

    @Override
    public void upUserInfo(JSONObject jsonObject) {

    }

    @Override
    public void upload(JSONObject jsonObject) {
        // Events arriving before the delayed init has finished are dropped, not queued.
        if (!isSdkInited) return;

        try {
            JSONObject data = new JSONObject();
            String eventType = jsonObject.getString("eventType");
            // Three event types map to the SDK's type names: role_login_success to enterServer,
            // create_role to createRole, setLevel to levelUp; every other type submits nothing.
            if (eventType.equals("role_login_success") || eventType.equals("create_role") || eventType.equals("setLevel")) {
                if (eventType.equals("role_login_success")) {
                    data.put("type", "enterServer");
                } else if (eventType.equals("create_role")) {
                    data.put("type", "createRole");
                } else if (eventType.equals("setLevel")) {
                    data.put("type", "levelUp");
                }
                // All seven role fields are required; if any is missing, the JSONException skips
                // submitExtraData entirely.
                String roleId = jsonObject.getString("roleId");
                String roleName = jsonObject.getString("roleName");
                int level = jsonObject.getInt("roleLevel");
                int vipLevel = jsonObject.getInt("roleVipLevel");
                String serverId = jsonObject.getString("serverId");
                String serverName = jsonObject.getString("serverName");
                long roleCTime = jsonObject.getLong("roleCreateTime");

                data.put("zoneid", serverId); // 服务器ID
                data.put("zonename", serverName); // 服务器名称
                data.put("roleid", roleId); // 玩家角色ID
                data.put("rolename", roleName); // 玩家角色名
                // The SDK's remaining fields are filled with fixed placeholders ("0", 0 or "无")
                // because the input carries no such data.
                data.put("professionid", "0"); // 角色职业ID
                data.put("profession", "无"); // 角色职业
                data.put("gender", "无"); // 性别
                data.put("professionroleid", 0); // 职业角色ID
                data.put("professionrolename", "无"); // 职业角色名称
                data.put("rolelevel", level); // 角色等级
                data.put("power", 0); // 角色战力
                data.put("vip", vipLevel); // 角色VIP等级
                data.put("rolecreatetime", roleCTime); // 角色创建时间
                data.put("balanceid", "0"); // 游戏币余额ID
                data.put("balancename", "无"); // 游戏币余额名称
                data.put("balancenum", "无"); // 游戏币余额数量
                data.put("partyid", "0"); // 帮会ID
                data.put("partyname", "无"); // 帮会名称
                data.put("partyroleid", "0"); // 帮会角色ID
                data.put("partyrolename", "无"); // 帮会角色名称
                data.put("intimacy", 0); // 亲密度
                data.put("nexusid", 0); // 配偶ID
                data.put("nexusname", "无"); // 配偶名称
                data.put("listid", 0); // 好友列表ID
                data.put("listname", "无"); // 好友列表名称
                data.put("num", 0); // 好友数量
                data.put("coin", 0); // 官方货币余额
                data.put("cost", "无"); // 充值数量值

                YDAccount.getInstance().submitExtraData(data.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void lifeCycle(int stage) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // new Handler() binds to the calling thread's looper, normally the main thread inside
        // onCreate, and _initYD runs 1000 ms later; in that window uploads are dropped while the
        // lifecycle forwards below still reach YDAccount.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                _initYD();
            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        // Back press is handed to the SDK's exit flow; nothing else handles it here.
        YDAccount.getInstance().exit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YDAccount.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestart() {
        YDAccount.getInstance().onRestart();
    }

    @Override
    public void onStart() {
        YDAccount.getInstance().onStart();
    }

    @Override
    public void onResume() {
        YDAccount.getInstance().onResume(activity);
    }

    @Override
    public void onPause() {
        YDAccount.getInstance().onPause(activity);
    }

    @Override
    public void onStop() {
        YDAccount.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        YDAccount.getInstance().onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        YDAccount.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults
        );
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {}

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {}

    @Override
    public void onNewIntent(Intent intent) {
        YDAccount.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {}

    /*
     * 初始化即点点SDK
     */
    private void _initYD() {
        // The ids come from string resources; a resource that is not plain text would make the
        // String cast fail with ClassCastException.
        String appId = (String) activity.getResources().getText(R.string.app_id);
        String openKey = (String) activity.getResources().getText(R.string.open_key);
        String reYunId = (String) activity.getResources().getText(R.string.reyun_id);
        //初始化热云
        YDAccount.getInstance().initReYun(activity, reYunId);
        YDAccount.getInstance().init(activity, appId, openKey, new YDCallBack() {
            @Override
            public void onInitResult(String data) {
                Log.e("hz", "result: " + data);
                // Marks the SDK usable whatever data reports; only the log shows the result.
                isSdkInited = true;
            }

            @Override
            public void onSwitchAccount() {
                Log.e("hz", "onSwitchAccount");
                try {
                    JSONObject data = new JSONObject();
                    data.put("callbackType", "logout");
                    // switch true separates an account switch from a plain logout; both send
                    // callbackType logout.
                    data.put("switch", true);
                    // game callback
                    XAMain.dybCallback("mSDK", "OnGameSdkCallback", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLogout() {
                Log.e("hz", "onLogout");
                try {
                    JSONObject data = new JSONObject();
                    data.put("callbackType", "logout");
                    // game callback
                    XAMain.dybCallback("mSDK", "OnGameSdkCallback", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginResult(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String openId = jsonObject.getString("uid");
                    String token = jsonObject.getString("key");

                    // An empty uid sends no callback to the game; the log line below still runs.
                    if (!openId.equals("")) {
                        // 防沉迷参数
                        try {
                            // If birthday or authState is missing, the inner catch keeps the
                            // previous static value (initially "" and 0) and login still proceeds;
                            // if birthday is read and authState fails, only birthday is updated.
                            birthday = jsonObject.getString("birthday");
                            authState = jsonObject.getInt("authState");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 回调游戏
                        JSONObject d = new JSONObject();
                        d.put("callbackType", "login");
                        d.put("uid", openId);
                        d.put("key", token);
                        d.put("authState", authState);
                        d.put("birthday", birthday);

                        XAMain.dybCallback("mSDK", "OnGameSdkCallback", d);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("hz", "openId:");
            }

            @Override
            public void onPayResult(String result) {
                Log.e("hz", "result: " + result);
                // The SDK result string is only logged; the game receives callbackType work with
                // no outcome fields.
                JSONObject data = new JSONObject();
                try {
                    data.put("callbackType", "work");
                    // game callback
                    XAMain.dybCallback("mSDK", "OnGameSdkCallback", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAuthenticationInfo(String data) {
                try {
                    // A parse failure keeps the previous birthday, and the callback below is still
                    // sent with it, possibly empty.
                    birthday = new JSONObject(data).getString("birthday");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // 回调游戏
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", 1);
                    jsonObject.put("birthday", birthday);
                    XAMain.dybCallback("mSDK", "sdkRealNameCallback", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 触发即点点SDK的防沉迷策略
     */
    public static void callSDKRealName() {
        // A known birthday answers at once with type 1; only an empty one opens the SDK screen.
        if (!birthday.equals("")) {
            try {
                // 回调游戏
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", 1);
                jsonObject.put("birthday", birthday);
                XAMain.dybCallback("mSDK", "sdkRealNameCallback", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A second call while a request is open returns without any callback to the game.
            if (isCallingSDKRealName)
                return;
            isCallingSDKRealName = true;

            // Uses the singleton's activity, so it needs sharedManager to have captured a non-null
            // activity before this runs.
            LoginSDKActivity.realNameAuthentication(sharedManager().activity, new YDAccountCallback() {
                @Override
                public void onCancel() {
                    try {
                        // 回调游戏
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", 1);
                        // Cancel and error both report an empty birthday and clear the guard so a
                        // later call can try again.
                        jsonObject.put("birthday", "");
                        XAMain.dybCallback("mSDK", "sdkRealNameCallback", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    isCallingSDKRealName = false;
                }

                @Override
                public void onError(int code, int statusCode, String msg) {
                    try {
                        // 回调游戏
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", 1);
                        jsonObject.put("birthday", "");
                        XAMain.dybCallback("mSDK", "sdkRealNameCallback", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    isCallingSDKRealName = false;
                }

                @Override
                public void onResult(String data) {
                    // The result goes to YDAccount.mYDCallBack.onAuthenticationInfo instead of
                    // being answered here; the guard is cleared only after that call returns.
                    YDAccount.mYDCallBack.onAuthenticationInfo(data);

                    isCallingSDKRealName = false;
                }

                @Override
                public void onSuccess(int code, YDAccountModel request) {

                }
            });
        }
    }
}
