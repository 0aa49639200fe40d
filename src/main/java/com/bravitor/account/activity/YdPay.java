/*
 * Singleton entry point of the payment SDK. initChannel stores the app ID and key, then asks the
 * server for a channel ID; its handler saves a channel ID (from the server or a local fallback)
 * and calls initSDK. initSDK sends device activation until a successful reply has been recorded,
 * flags the SDK as usable and replays any order IDs stored under pay_order as result queries. pay
 * checks the SDK state and order fields, drops rapid repeat calls, keeps the listener and launches
 * the checkout activity; onPayResult later forwards the outcome to that listener. APPID,
 * DEVELOPER_KEY and isInitSucc are static and shared by every check.
 */
package com.bravitor.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bravitor.account.listener.OnYdPayListener;
import com.bravitor.account.net.HttpResponseHandler;
import com.bravitor.account.net.YdPayHttpUsage;
import com.bravitor.account.util.DeviceUtils;
import com.bravitor.account.util.MutilChannelPackageUtils;
import com.bravitor.account.util.PackageUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.UserInfoUtils;
import com.bravitor.account.util.YDLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class YdPay {

    /**
     * Appid
     */
    public static String APPID = "";
    /**
     * 开发者密钥
     */
    public static String DEVELOPER_KEY = "";
    private static final String REYUN_APPID = "REYUN_APPID";
    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static YdPay payObj;
    /**
     * Set by initSDK and by the activation handler; checkSdkInit refuses payment while it is
     * false.
     */
    public static boolean isInitSucc = false;
    private Context mContext = null;
    public static final String PAY_RESULT_ACTION = "com.bravitor.account.activity.YdCheckoutActivity.action";
    /**
     * Kept across calls, because pay replaces it only when it is given a non-null listener.
     */
    private OnYdPayListener payListener;
    /**
     * Time in ms of the last accepted pay call; it starts at 0, so the first call always passes
     * the 200 ms check.
     */
    private long lastClickTime = 0;


    /**
     * Returns the single shared instance, creating it on the first call.
     */
    public static YdPay getInstance() {
        if (payObj == null) {
            payObj = new YdPay();
        }
        return payObj;

    }


    /**
     * 检查SDK是否已初始化
     * @return
     */
    public static boolean checkSdkInit() {
        boolean canUsing = true;
        // do/while(false) lets each failed check break out to the single return; checks run in
        // order, so only the first missing item is logged.
        do {
            if (TextUtils.isEmpty(APPID) ){
                Log.e("hz", "YdPay.pay接口调用失败，请检查APPID.");
                canUsing = false;
                break;
            }
            if (TextUtils.isEmpty(DEVELOPER_KEY)) {
                Log.e("hz", "YdPay.pay接口调用失败，请检查OPENKEY.");
                canUsing = false;
                break;
            }
            // isInitSucc is set only after the asynchronous channel request completes, so pay
            // called right after initChannel can still fail here.
            if (!isInitSucc) {
                Log.e("hz", "YdPay.pay接口调用失败，请检查包签名的MD5值是否在后台配置.");
                canUsing = false;
                break;
            }
        } while (false);

        return canUsing;
    }

    /**
     * Same field checks as the overload below but without price; pay uses the overload that checks
     * price.
     */
    private static boolean checkExtra(String orderId, String orderName, String userid, String productNo) {
        boolean isCorrect = false;
        do {
            if (TextUtils.isEmpty(orderId)) {
                Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(orderId).");
                break;
            }
            if (TextUtils.isEmpty(orderName)) {
                Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(orderName).");
                break;
            }

            if (TextUtils.isEmpty(userid)) {
                Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(userId).");
                break;
            }
            if (TextUtils.isEmpty(productNo)) {
                Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(productNo).");
                break;
            }

            isCorrect = true;
        } while (false);

        return isCorrect;
    }

    private static boolean checkExtra(String orderId, String orderName, String userid, String productNo, int price) {
        boolean isCorrect = false;
        do {
            if (TextUtils.isEmpty(orderId)) {
                Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(orderId).");
                break;
            }
            if (TextUtils.isEmpty(orderName)) {
                Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(orderName).");
                break;
            }

            if (TextUtils.isEmpty(userid)) {
                Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(userId).");
                break;
            }
            if (TextUtils.isEmpty(productNo)) {
                Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(productNo).");
                break;
            }
            // Price is in fen, as pay documents, and must be positive: 0 fails, 1 passes.
            if (price <= 0) {

                Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数(price).");
                break;
            }
            isCorrect = true;
        } while (false);

        return isCorrect;
    }

    /**
     * 安卓版本9的以上的关闭弹框
     */
    private void closeAndroidPDialog(){
        try {
            // Reflectively looks up a hidden framework constructor; any failure is only printed.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            // Sets ActivityThread's mHiddenApiWarningShown to true so the framework treats its
            // hidden-API warning as already shown; both blocks swallow exceptions, so nothing
            // happens where these members are absent.
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any empty ID or null context aborts with a log, and nothing is stored; otherwise the statics
     * are filled before the asynchronous channel request starts.
     */
    public void initChannel(Context context, String appId, String developerId) {
        do {
            if (TextUtils.isEmpty(appId)) {
                Log.e("hz", "支付SDK初始化失败，请检测传入参数是否为空");
                break;
            }
            if (TextUtils.isEmpty(developerId) ) {
                Log.e("hz", "支付SDK初始化失败，请检测传入参数是否为空");
                break;
            }
            if (context == null) {
                Log.e("hz", "支付SDK初始化失败，请检测传入参数是否为空");
                break;
            }
            mContext = context;
            APPID = appId;
            DEVELOPER_KEY = developerId;
            // Preferences must be ready before the handlers write channelId and the activation
            // flag.
            PreferenceUtils.initPreferenceUtils(mContext);
            DeviceUtils.saveUa(mContext);

            // initSDK runs only from channelListener.onSuccess, so a transport failure leaves the
            // SDK uninitialised.
            try {
                //0.获取渠道id
                YdPayHttpUsage.getChannelId(APPID, DEVELOPER_KEY, channelListener);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } while (false);

    }

    /**
     * 使用本地渠道ID，没有时写"yd"
     */
    private void setLocalChannelId() {
        String channelName = MutilChannelPackageUtils.getChannelFromMeta(mContext);
        if (channelName.isEmpty()) {
            channelName = "yd";
        }
        PreferenceUtils.setPrefString("channelId", channelName);
    }

    /**
     * Runs on the main looper. A 200 status with a non-empty channelId stores that ID, and any
     * other status or an empty ID stores the local channel; in every parsed case initSDK follows.
     */
    private HttpResponseHandler channelListener = new HttpResponseHandler(Looper
            .getMainLooper()) {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String responseBody) {
            Log.e("hz", "response:" + responseBody);
            try {
                JSONObject object = new JSONObject(responseBody);
                int statusCode = object.getInt("statusCode");
                if (statusCode == 200) {
                    JSONObject content = object.getJSONObject("content");
                    String channelId = content.getString("channelId");
                    if (!TextUtils.isEmpty(channelId)) {
                        Log.e("hz", "channelId:" + channelId);
                        //1.渠道ID
                        PreferenceUtils.setPrefString("channelId", channelId);
                    }else {
                        setLocalChannelId();
                    }

                } else {
                    setLocalChannelId();
                }
                //2.初始化sdk
                initSDK();
            } catch (Exception e) {
                // Malformed JSON or missing fields still lead on to initSDK, but no channel ID is
                // stored.
                initSDK();
                String msg = e != null ? e.getMessage() : "";
                Log.e("hz", "Bravitor Pay initSDK failure, caused by " + msg);
            }
        }

        @Override
        public void onFailure(int statusCode) {
            // Only logs: initSDK is not called, so isInitSucc stays false.
            Log.e("hz", "Bravitor Pay initSDK onFailure errorCode:" + statusCode);
        }
    };

    /**
     * Activation is sent only while is_device_active is false; in that case a uid read from a
     * local file is copied into account_password when none is saved yet.
     */
    public void initSDK() {
        Log.e("hz", "reYunAppKey channeId: " + getChannelInfo());
        YDLogger.traceLogging();
        try {
            if (!PreferenceUtils.getPrefBoolean("is_device_active", false)) {
                //2.初始化
                YdPayHttpUsage.initSDK(APPID, DEVELOPER_KEY, initSDKListener);
                String account = PreferenceUtils.getPrefString("account_password", "");
                if (TextUtils.isEmpty(account)) {
                    String ydUid = UserInfoUtils.readTxtFile(mContext, "y_uid");
                    if (!TextUtils.isEmpty(ydUid)) {
                        PreferenceUtils.setPrefString("account_password", ydUid);
                        Log.e("hz", "account:" + account);
                    }
                }
            }
            // Becomes true once the activation request has been issued, not when it succeeds; only
            // an exception in this block clears it.
            isInitSucc = true;
        } catch (Exception e) {
            isInitSucc = false;
            e.printStackTrace();
        }
        // The reflective warning suppression runs only on Android 9 (P) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            closeAndroidPDialog();
        }
        // Runs on every initSDK call, even when activation was skipped, so stored orders are
        // checked at each start-up.
        queryPayResult();
    }

    /**
     * Marks the device active on any successful HTTP reply before parsing, so activation is not
     * sent again even if the body reports a non-200 status.
     */
    private HttpResponseHandler initSDKListener = new HttpResponseHandler(Looper
            .getMainLooper()) {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String responseBody) {
            Log.e("hz", "response:" + responseBody);
            //设备已经激活，保存状态
            PreferenceUtils.setPrefBoolean("is_device_active", true);
            try {
                JSONObject object = new JSONObject(responseBody);
                int statusCode = object.getInt("statusCode");
                if (statusCode == 200) {
                    isInitSucc = true;
                } else {
                    isInitSucc = true;
                    String statusInfo = object.getString("statusInfo");
                }
            } catch (Exception e) {
                String msg = e != null ? e.getMessage() : "";
                Log.e("hz", "Bravitor Pay initSDK failure, caused by " + msg);
            }
        }

        @Override
        public void onFailure(int statusCode) {
            // is_device_active stays false here, so the next initSDK sends activation again.
            Log.e("hz", "Bravitor Pay initSDK onFailure errorCode:" + statusCode);
        }
    };

    /**
     * The reply goes through initSDKListener, so a successful reply here also records the device
     * as active.
     */
    public void createRole(String userid, String roleName) {
        YdPayHttpUsage.onEventCreateRole(APPID, DEVELOPER_KEY, userid, roleName, initSDKListener);
    }

    /**
     * @param context      必传 上下文
     * @param order_sn     必传
     * @param product_name 必传
     * @param user_id      必传
     * @param product_no   必传
     * @param amount       必传 单位分
     * @param userpara
     * @param payListener
     */
    public void pay(Context context, String order_sn, String product_name, String user_id, String product_no,
                    int amount, String userpara, String roleName,
                    OnYdPayListener payListener) {

        // Checks run in order (SDK state, order fields, then debounce); any failure only logs, and
        // the listener is not called.
        do {
            if (!checkSdkInit()) {
                Log.e("hz", "YdPay.pay接口调用失败，请首先调用初始化.");
                break;
            }
            if (!checkExtra(order_sn, product_name, user_id, product_no, amount)) {
                Log.e("hz", "YdPay.pay接口调用失败，请检测传入参数.");
                break;
            }

            long currentClickTime=System.currentTimeMillis();
            // Drops a call within 200 ms of the last accepted one: for calls at 1000 and 1150 ms,
            // the second is ignored and lastClickTime stays 1000.
            if((currentClickTime-lastClickTime)>200){
                lastClickTime=currentClickTime;
            }else{
                break;
            }
            // A null listener keeps the one registered earlier, and onPayResult will notify that
            // one.
            if (payListener != null) {
                this.payListener = payListener;
            }

            // YdCheckoutActivity receives the order through these extras; price stays an int in
            // fen, and userpara is omitted when it is empty.
            Intent intent = new Intent(context, YdCheckoutActivity.class);
            intent.putExtra("userId", user_id);
            intent.putExtra("orderId", order_sn);
            intent.putExtra("orderName", product_name);
            intent.putExtra("productNo", product_no);
            //单位分
            intent.putExtra("price", amount);
            if (!TextUtils.isEmpty(userpara)) {
                intent.putExtra("userpara", userpara);
            }
            context.startActivity(intent);

        } while (false);


    }

    public void queryPayResult() {
        // pay_order holds a JSON object keyed by order ID; the "{}" default makes an absent entry
        // produce no queries.
        String orderJson = PreferenceUtils.getPrefString("pay_order", "{}");
        try {
            if (!TextUtils.isEmpty(orderJson)) {
                JSONObject obj = new JSONObject(orderJson);
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Each key is removed before its query is sent, so a failed query is not
                    // retried on a later start.
                    PreferenceUtils.removeJsonKey("pay_order", key);
                    YdPayHttpUsage.orderResultQuery(APPID, DEVELOPER_KEY, key, glWXHandler);
                }
            }
        } catch (Exception e) {
            Log.e("hz", "queryPayResult error:" + e);
        }

    }

    /**
     * Only the first element of the reply's orders array is processed; an empty array does
     * nothing, and a non-200 status only logs.
     */
    final HttpResponseHandler glWXHandler = new HttpResponseHandler(Looper
            .getMainLooper()) {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String responseBody) {
            Log.e("hz", "glWXHandler response : " + responseBody);
            try {
                JSONObject object = new JSONObject(responseBody);
                int statusCode = object.getInt("statusCode");
                if (statusCode == 200) {
                    JSONArray array = object.getJSONArray("orders");
                    if (array.length() > 0) {
                        JSONObject orderJson = array.getJSONObject(0);
                        dealWithPayResult(orderJson);

                    }
                } else {
                    Log.e("hz", "GL WX Query Pay Result Failure!");
                }
            } catch (Exception e) {
                Log.e("hz", "GL WX Query Pay Result Failure!");
            }
        }

        @Override
        public void onFailure(int statusCode) {
            Log.e("hz", "glWXHandler onFailure errorCode:" + statusCode);
        }
    };

    /**
     * Status 1 logs the amount converted from fen to yuan (1999 becomes 19.99); other statuses do
     * nothing. optInt yields 0 for a missing field, so a missing status counts as unpaid.
     */
    public void dealWithPayResult(JSONObject orderJson) {
        int orderStatus = orderJson.optInt("status");
        String cpOrderNo = orderJson.optString("outTradeNo");
        int amount = orderJson.optInt("amount");
        if (orderStatus == 1) {
            Log.e("hz", "Tracking.setPayment price = " + (float) (amount * 0.01));
        }
    }

    /**
     * Forwards a result to the listener kept from pay; does nothing if none was ever registered.
     */
    public void onPayResult(int errCode, String errMsg) {
        if (payListener != null) {
            payListener.onPayResult(errCode, errMsg);
        }
    }

    /**
     * Both accessors pass mContext, which stays null until initChannel succeeds.
     */
    public String getChannelInfo() {
        return PackageUtils.getCHANNELID(mContext);
    }

    public String getExtInfo() {
        return PackageUtils.buildExt(mContext);
    }
}
