/*
 * Runs the account SDK's login screen as an Activity and gives the game static entry points to log
 * in, run real-name verification, log out and bind a game user id. The entry points store the
 * game's activity, the application context and the game callback in static fields, set up the
 * preference and screen helpers, then start this activity. initView sizes the window, builds the
 * shared web view and LoginServiceProxy around mainHandler, and sends a device activation request.
 * Server replies come back to mainHandler as what 6 and go to httpServerCallback, which branches
 * on the result type, saves account data, swaps fragments and reports to the game. Static state
 * such as loginActivity, mServiceProxy and login_flag is shared between the static methods and the
 * live instance, so the static navigation methods need initView to have run first.
 */
package com.bravitor.account.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.bravitor.account.jsbridge.MarshallableString;
import com.bravitor.account.jsbridge.ServerCallback;
import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.listener.YDAccountCallback;
import com.bravitor.account.listener.YDAccountModel;
import com.bravitor.account.listener.YDAccountSwitchCallback;
import com.bravitor.account.net.JsonResult;
import com.bravitor.account.net.LoginServiceProxy;
import com.bravitor.account.ui.AuthenticationNoticeFragment;
import com.bravitor.account.ui.BaseFragment;
import com.bravitor.account.ui.BindingFragment;
import com.bravitor.account.ui.FloatView;
import com.bravitor.account.ui.LoginFragment;
import com.bravitor.account.ui.MoregameFragment;
import com.bravitor.account.ui.RealNameFragment;
import com.bravitor.account.ui.RetrieveFragment;
import com.bravitor.account.ui.ShareFloatView;
import com.bravitor.account.ui.UserCenterWebView;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.AppUtils;
import com.bravitor.account.util.DimenUtils;
import com.bravitor.account.util.GlobalUtils;
import com.bravitor.account.util.PackageUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.ScreenUtils;
import com.bravitor.account.util.ToastUtils;
import com.bravitor.account.util.UserInfoUtils;
import com.bravitor.account.util.security.MD5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSDKActivity extends BaseActivity implements OnLoginFragmentListener {

    /**
     * Holds at most one float view: toShowFloat destroys the old one before making a new one, and
     * handler cases 12 and 7 destroy it and set this to null.
     */
    private static FloatView mFloatViewInstance;
    /**
     * Created when the share reply has invitationSwitch 1, and destroyed and nulled when a later
     * share reply has any other value.
     */
    private static ShareFloatView mShareFloatViewInstance;
    protected static final String TAG = "LoginSDKActivity";

    /**
     * Assigned in initView; bindGameUserId and reBindGameUserId read it only after isInitSuccess
     * is true, which is set after this field.
     */
    public static LoginServiceProxy mServiceProxy;

    /**
     * These cached fragments are reused by startFragment so each screen keeps its instance across
     * switches; the static go* methods build fresh fragments and leave these fields untouched.
     */
    private LoginFragment mLoginFragment;
    private BindingFragment mBindingFragment;
    private MoregameFragment mMoregameFragment;
    private RetrieveFragment mRetrieveFragment;
    private AuthenticationNoticeFragment mAuthenticationNoticeFragment;

    /**
     * The fragment last put into the content container; onBackPressed and exit decide what to do
     * from its type.
     */
    private BaseFragment currentFragment;
    /**
     * Set to true in initView once the proxy exists; no code in this class sets it back to false.
     */
    private static boolean isInitSuccess = false;

    /**
     * The game's callback from the latest login or realNameAuthentication call; each call replaces
     * it, and it receives onSuccess, onError, onResult and onCancel.
     */
    private static YDAccountCallback mYDAccountCallback;
    private static UserCenterWebView mUserCenterWebView;
    /**
     * Application context, kept so toasts and resource lookups still work after this activity is
     * finished.
     */
    private static Context mContext = null;
    /**
     * The game's activity, not this one; dialogs, float views, the web view and the proxy are
     * built on it.
     */
    private static Activity mActivity = null;

    /**
     * login and realNameAuthentication set landscape before starting the activity, then initView
     * overwrites it from the current configuration; fragments are built with this value.
     */
    public static int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * These values are passed as the type argument to the game's onSuccess and onError from the
     * last block of httpServerCallback.
     */
    public static final int CALLBACK_TYPE_LOGIN = 0;
    public static final int CALLBACK_TYPE_REGISTER = 1;
    public static final int CALLBACK_TYPE_RETRIEVE = 2;
    public static final int CALLBACK_TYPE_QUICK_REGISTER = 3;

    /**
     * Only stored and returned by getSwitchUserCallback.
     */
    private static YDAccountSwitchCallback mYDAccountSwitchCallback;
    /**
     * Set true by each successful login, registration or real-name reply; onDestroy calls onCancel
     * when it is still false and then clears it for the next session.
     */
    private static boolean login_flag = false;//登录是否成功标志位
    /**
     * Read by initEvent: true opens RealNameFragment with state 0, false opens the login fragment.
     */
    private static boolean authentication_flag = false;//实名制登记标志位
    /**
     * The most recently created instance, set in initView; the static navigation methods and
     * handler case 13 act on it.
     */
    private static LoginSDKActivity loginActivity;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread posts; the
     * same handler is given to the web view, the proxy, the fragments and the float view.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            // Dispatch on msg.what; case 8 and any code not listed do nothing.
            switch (msg.what) {
                case 0:
                    mUserCenterWebView.removePoppedView();
                    break;
                case 1:
                    // Case 1 expects the page address under "url" in the message data.
                    String url = msg.getData().getString("url");
                    mUserCenterWebView.show(url);
                    break;
                case 4:
                    // Case 4 expects a ServerCallback in obj and the strings "callbackMethod" and
                    // "param" in the data; param is wrapped in MarshallableString before the call.
                    ServerCallback serverCallback = (ServerCallback) msg.obj;
                    Bundle bundle = msg.getData();
                    String callbackMethod = bundle.getString("callbackMethod");
                    String param = bundle.getString("param");
                    serverCallback.invoke(callbackMethod, new MarshallableString(param));
                    break;
                case 8:
                    break;
                case 6://服务端请求回调
                    // Case 6 carries a JsonResult from the proxy; httpServerCallback ignores any
                    // other object.
                    httpServerCallback(msg);
                    break;
                case 11:
                    // Case 11 hands the "birthday" string from the data straight to the game
                    // callback's onResult.
                    String callbackdata = msg.getData().getString("birthday");
                    mYDAccountCallback.onResult(callbackdata);
                    break;
                case 12:
                    // Case 12 only removes the float view; unlike case 7 it leaves login_status as
                    // it is.
                    if (mFloatViewInstance != null) {
                        mFloatViewInstance.destroy();
                        mFloatViewInstance = null;
                    }
                    break;
                case 7://登出
                    if (mFloatViewInstance != null) {
                        mFloatViewInstance.destroy();
                        mFloatViewInstance = null;
                    }

                    // After this, bindGameUserId returns false until a later successful login
                    // makes saveUserInfoInLogin write true again.
                    PreferenceUtils.setPrefBoolean("login_status", false);

                    break;

                case 13:

                    // Case 13 rebuilds the first screen on the latest instance; exit(false) posts
                    // it.
                    loginActivity.initEvent();
                    break;
            }
        }

    };

    public static void resume(Activity activity) {
    }

    public static void pause(Activity activity) {

    }


    /**
     * 绑定游戏userId
     */
    public static boolean bindGameUserId(String gameUserId) {
        // Returns true only when the request was handed to the proxy: init done, login_status true
        // and cur_account non-empty. True does not mean the server bound it; that reply comes back
        // as type 6. Example: cur_account {"userName":"a","uid":"7"} and gameUserId "g1" send
        // {"userName":"a","uid":"7","gameUid":"g1"}.
        boolean bl = false;

        if (isInitSuccess) {
            try {
                Boolean isLogin = PreferenceUtils.getPrefBoolean("login_status", false);
                if (isLogin) {
                    String curAccountStr = PreferenceUtils.getPrefString("cur_account", "");
                    if (!curAccountStr.equals("")) {
                        JSONObject json = new JSONObject(curAccountStr);
                        String username = json.optString("userName");
                        String uid = json.optString("uid");
                        JSONObject body = new JSONObject();
                        body.put("userName", username);
                        body.put("uid", uid);
                        body.put("gameUid", gameUserId);
                        // If the server reports failure, the type 6 branch stores this body under
                        // bind_game_info so reBindGameUserId can send it again.
                        mServiceProxy.bindGameUserId(body.toString());
                        bl = true;
                    }
                }
            } catch (JSONException e) {

            }
        }

        return bl;
    }

    /**
     * 重新请求的绑定游戏id
     */
    public static void reBindGameUserId() {
        // Sends again the body saved by a failed bind; the empty string means nothing is pending,
        // and a successful type 6 reply sets it back to empty. Called after every successful
        // login.
        if (isInitSuccess) {
            String bindGameInfo = PreferenceUtils.getPrefString("bind_game_info", "");
            if (!bindGameInfo.equals("")) {
                mServiceProxy.bindGameUserId(bindGameInfo);
            }
        }
    }

    /**
     * 其他游戏回调方式
     */
    public static void gameActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /*
	 * 登录帐号
	 */
    public static void login(Activity mActivity, String appID, String openKey, YDAccountCallback mYDAccountCallback) {
        // Cleared so initEvent opens the login fragment and not the real-name screen.
        authentication_flag = false;
        // The package name is set here, before initView looks up layouts and ids through ResUtils.
        ResUtils.setPkgName(mActivity, mActivity.getPackageName());

        Intent i = new Intent(mActivity, LoginSDKActivity.class);
        // The class name string names this activity inside the host app's package, so it must
        // change if the class is moved or renamed.
        i.setComponent(new ComponentName(
                mActivity.getPackageName(), "com.bravitor.account.activity.LoginSDKActivity"));

        // Sent as an extra, but initView sets orientation again from the configuration.
        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        i.putExtra("orientation", orientation);
        AccountUtils.setAPPID(appID);
        AccountUtils.setOpenKey(openKey);
        LoginSDKActivity.mActivity = mActivity;
        mContext = mActivity.getApplicationContext();
        LoginSDKActivity.mYDAccountCallback = mYDAccountCallback;
        // 初始化存储工具类
        PreferenceUtils.initPreferenceUtils(mContext);
        ScreenUtils.initScreenUtils(mContext);
        mActivity.startActivity(i);
    }

    /**
     * 实名制验证 @param mActivity @param mYDAccountCallback
     */
    public static void realNameAuthentication(Activity mActivity, YDAccountCallback mYDAccountCallback) {
        // Opens the same activity in real-name mode; unlike login it does not set the app id, the
        // open key or the resource package name.
        authentication_flag = true;
        Intent i = new Intent(mActivity, LoginSDKActivity.class);
        i.setComponent(new ComponentName(
                mActivity.getPackageName(), "com.bravitor.account.activity.LoginSDKActivity"));
        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        i.putExtra("orientation", orientation);
        LoginSDKActivity.mActivity = mActivity;
        mContext = mActivity.getApplicationContext();
        LoginSDKActivity.mYDAccountCallback = mYDAccountCallback;
        // 初始化存储工具类
        PreferenceUtils.initPreferenceUtils(mContext);
        ScreenUtils.initScreenUtils(mContext);
        mActivity.startActivity(i);
    }

    /*
	 * 可回调的登出
	 */
    public static void logout(Activity activity) {
        // Falls back to the caller's application context when no login has stored one; the float
        // view and login_status are cleared later on the main thread when message 7 is handled.
        PreferenceUtils.initPreferenceUtils(mContext == null ? activity.getApplicationContext() : mContext);
        mainHandler.sendEmptyMessage(7);
    }

    public static void registerSwitchUserCallback(
            YDAccountSwitchCallback mYDAccountSwitchCallback) {
        LoginSDKActivity.mYDAccountSwitchCallback = mYDAccountSwitchCallback;
    }

    public static YDAccountCallback getLoginCallback() {
        return mYDAccountCallback;
    }

    public static YDAccountSwitchCallback getSwitchUserCallback() {
        return mYDAccountSwitchCallback;
    }

    @Override
    public void initView() {
        final Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Assigned first so static methods and handler case 13 reach this instance.
        loginActivity = this;

        getIntent().getExtras();

        // Only landscape or portrait results from this check, taken from the live configuration.
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Orientation and window size are applied before the layout is set; landscape passes two
        // ratios to setDisplayPartams and portrait passes one.
        GlobalUtils.setScreenOrientation(LoginSDKActivity.this, orientation);
        this.setContentView(ResUtils.getLayout("yd_activity_login"));
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            GlobalUtils.setDisplayPartams(this, 0.85, 0.65);

        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

            GlobalUtils.setDisplayPartams(this, 0.9);
        } else {

            GlobalUtils.setDisplayPartams(this);
        }

        // 初始化WebView View
        mUserCenterWebView = UserCenterWebView.getInstance(mActivity, mainHandler);
        // Built on the game's activity with the shared handler, so web view and server events
        // arrive in mainHandler.
        mUserCenterWebView.setmOrientation(orientation);
        mServiceProxy = LoginServiceProxy.getInstance(mActivity, mainHandler);
        // Set only after mServiceProxy exists, which the bind methods depend on.
        isInitSuccess = true;
        //请求签名验证
        String sign = PackageUtils.getSign(loginActivity);
        String packageName = PackageUtils.getPackageName(loginActivity);

        try {
            // Device activation request with platform, package name and signing signature; its
            // reply is type 7, which sets YdPay.isInitSucc.
            JSONObject params = new JSONObject();
            params.put("platform", 2);
            params.put("packageName", packageName);
            params.put("sign", sign);
            mServiceProxy.deviceActive(params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {

    }
    @Override
    public void initEvent() {
        // Chooses the first screen; handler case 13 calls this again to reset the screen after
        // exit(false).
        if (authentication_flag == true) {
            goRealNameFragment(0);
        } else {
            // The new fragment only marks the type; startFragment shows the cached instance
            // instead.
            startFragment(LoginFragment.newInstance(orientation));
        }

    }

    @Override
    public void startFragment(Fragment fragment) {
        // Swaps in the cached instance of the argument's class, creating it and wiring the
        // listener and handler on first use. A fragment of any other type is shown as given and
        // leaves currentFragment unchanged. commitAllowingStateLoss lets this run after the state
        // is saved without throwing, at the cost of losing the change if the state is restored.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragment instanceof LoginFragment) {
            if (mLoginFragment == null) {
                mLoginFragment = LoginFragment.newInstance(orientation);
                mLoginFragment.setOnLoginFragmentListener(this);
                mLoginFragment.setMainHandler(mainHandler);
            }
            currentFragment = mLoginFragment;
            fragment = mLoginFragment;
        } else if (fragment instanceof BindingFragment) {
            if (mBindingFragment == null) {
                mBindingFragment = BindingFragment.newInstance(orientation);
                mBindingFragment.setOnLoginFragmentListener(this);
                mBindingFragment.setMainHandler(mainHandler);
            }
            currentFragment = mBindingFragment;
            fragment = mBindingFragment;
        } else if (fragment instanceof MoregameFragment) {
            if (mMoregameFragment == null) {
                mMoregameFragment = MoregameFragment.newInstance(orientation);
                mMoregameFragment.setOnLoginFragmentListener(this);
                mMoregameFragment.setMainHandler(mainHandler);
            }
            currentFragment = mMoregameFragment;
            fragment = mMoregameFragment;
        } else if (fragment instanceof RetrieveFragment) {
            if (mRetrieveFragment == null) {
                mRetrieveFragment = RetrieveFragment.newInstance(orientation);
                mRetrieveFragment.setOnLoginFragmentListener(this);
                mRetrieveFragment.setMainHandler(mainHandler);
            }
            currentFragment = mRetrieveFragment;
            fragment = mRetrieveFragment;
        } else if (fragment instanceof AuthenticationNoticeFragment) {

            if (mAuthenticationNoticeFragment == null) {
                // Created here with an empty string; goAuthenticationNoticeFragment builds its own
                // with the server response.
                mAuthenticationNoticeFragment = AuthenticationNoticeFragment.newInstance("");
                mAuthenticationNoticeFragment.setOnLoginFragmentListener(this);
                mAuthenticationNoticeFragment.setMainHandler(mainHandler);
            }
            currentFragment = mAuthenticationNoticeFragment;
            fragment = mAuthenticationNoticeFragment;
        }
        // The proxy is told which fragment is showing; for an unmatched type that is still the
        // previous one.
        mServiceProxy.setCurFragment(currentFragment);
        transaction.replace(ResUtils.getId("content"), fragment).commitAllowingStateLoss();
    }

    /**
     * Builds a new notice fragment with the raw login response each call and does not update
     * mAuthenticationNoticeFragment; needs loginActivity and mServiceProxy set by initView.
     */
    public static void goAuthenticationNoticeFragment(String authenticationInfo) {
        FragmentManager fm = loginActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        AuthenticationNoticeFragment mAuthenticationNoticeFragment = AuthenticationNoticeFragment.newInstance(authenticationInfo);
        mAuthenticationNoticeFragment.setOnLoginFragmentListener(loginActivity);
        mAuthenticationNoticeFragment.setMainHandler(mainHandler);
        loginActivity.currentFragment = mAuthenticationNoticeFragment;
        mServiceProxy.setCurFragment(loginActivity.currentFragment);
        transaction.replace(ResUtils.getId("content"), mAuthenticationNoticeFragment).commitAllowingStateLoss();
    }

    /**
     * Always builds a new BindingFragment, so onBackPressed and startFragment never reuse this
     * instance.
     */
    public static void goBindFragment() {
        FragmentManager fm = loginActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        BindingFragment mBindingFragment = BindingFragment.newInstance(orientation);
        mBindingFragment.setOnLoginFragmentListener(loginActivity);
        mBindingFragment.setMainHandler(mainHandler);
        loginActivity.currentFragment = mBindingFragment;
        mServiceProxy.setCurFragment(loginActivity.currentFragment);
        transaction.replace(ResUtils.getId("content"), mBindingFragment).commitAllowingStateLoss();
    }

    /**
     * authState is passed to the fragment; initEvent passes 0.
     */
    public static void goRealNameFragment(int authState) {
        FragmentManager fm = loginActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        RealNameFragment mRealNameFragment = RealNameFragment.newInstance(authState);
        mRealNameFragment.setOnLoginFragmentListener(loginActivity);
        mRealNameFragment.setMainHandler(mainHandler);
        loginActivity.currentFragment = mRealNameFragment;
        mServiceProxy.setCurFragment(loginActivity.currentFragment);
        transaction.replace(ResUtils.getId("content"), mRealNameFragment).commitAllowingStateLoss();
    }

    public static int getOrientation() {
        // Returns Configuration.ORIENTATION_* of the live instance, not the ActivityInfo constant
        // held in the orientation field.
        return loginActivity.getResources().getConfiguration().orientation;
    }

    /**
     * True only the first time: the default is true and it is then written as false. Example: on a
     * fresh install, a first login without a phone number gets true and opens the binding screen;
     * the next such login gets false.
     */
    private static boolean needBindingPhoneFragment() {
        //判断是否是第一次进入绑定
        Boolean flag = true;
        flag = PreferenceUtils.getPrefBoolean("is_show_bindphone", flag);
        if (flag) {
            PreferenceUtils.setPrefBoolean("is_show_bindphone", false);
        }
        return flag;
    }

    /**
     * 解析服务端返回错误信息
     *
     * @param result
     */
    private static String parseErrorMsg(JsonResult result, String defaultMsg) {
        // A successful result gives the default; a failed one gives the server message unless it
        // is null or empty.
        String strMsg = defaultMsg;
        if (!result.isSuccess()) {
            strMsg = result.getMessage();
            if (strMsg == null || strMsg.equals("")) {
                strMsg = defaultMsg;
            }
        }
        return strMsg;
    }

    /**
     * 构建公告alertDialog
     */
    public static void createAlertDialog(String title, String announcement) {

        AlertDialog.Builder dialog;
        // Built on the game's activity, not on this one, so it can show after this activity has
        // finished.
        dialog = new AlertDialog.Builder(mActivity);
        LayoutInflater inflatera = LayoutInflater.from(mActivity);
        View messageView = inflatera.inflate(ResUtils.getLayout("yd_announcement"), null);

        // The title argument is not placed in the dialog; only the HTML body is shown.
        final Dialog currentDialog = dialog.create();

        Button button = (Button) messageView.findViewById(ResUtils.getId("close"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button cancels the dialog.
                currentDialog.cancel();
            }
        });

        WebView webView = (WebView) messageView.findViewById(ResUtils.getId("page_announcement"));
        // Loaded as HTML with a null base URL; concatenating with "" turns a null announcement
        // into the text "null".
        webView.loadDataWithBaseURL(null, announcement + "", "text/html", "utf-8", null);
        currentDialog.show();
        // The window's content is set after show, so the custom view replaces the dialog's default
        // content; height is fixed at 500dp and the background is transparent.
        Window window = currentDialog.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.height = DimenUtils.dp2px(mActivity, 500f);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setContentView(messageView);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void toShowFloat() {

        // Replaces any existing float view, then asks for share and announcement data, whose
        // replies are types 12 and 13.
        if (mFloatViewInstance != null) {
            mFloatViewInstance.destroy();
            mFloatViewInstance = null;
        }

        mFloatViewInstance = FloatView.getInstance(mContext, mActivity, mainHandler);
        //获取分享信息
        mServiceProxy.toShare();

        //获取公告信息
        mServiceProxy.getAnnouncement();
    }

    /**
     * 解析服务端返回，登录保存账号密码、登录、注册、找回密码后保存账号密码、信息
     */
    private static void saveUserInfoInLogin(JsonResult result) {

        // account_password is one JSON object keyed by uid. With request data, a new uid gets a
        // full record and a known uid keeps its other fields while name, phone and login time are
        // refreshed. cur_account always gets the record. The file write runs even without request
        // data.
        try {
            JSONObject callParam = result.getRequestData();

            JSONObject responseJson = new JSONObject(result.getData());
            String uname = responseJson.optString("userName");
            String phoneNumber = responseJson.optString("tel");
            String uid = responseJson.optString("uid");
            String caller = result.getCaller();


            if (callParam != null) {
                // The "{}" default makes the first parse an empty object.
                String accountPasswordStr = PreferenceUtils.getPrefString("account_password", "{}");
                JSONObject accountPasswordJson = new JSONObject(accountPasswordStr);
                JSONObject userJson = accountPasswordJson.optJSONObject(uid);

                String passwd = callParam.optString("passwd");
                long loginTime = System.currentTimeMillis();
                if (userJson == null) {
                    userJson = new JSONObject();
                    userJson.put("passwd", passwd);
                    userJson.put("tel", phoneNumber);
                    userJson.put("userName", uname);
                    userJson.put("uid", uid);
                    userJson.put("loginTime", loginTime);
                    // isQR and caller are only written when the record is created.
                    if (caller != null && caller.equals("quickRegist")) {
                        userJson.put("isQR", 1);
                    } else {
                        userJson.put("isQR", 0);
                    }
                    userJson.put("caller", caller);// 登录方式
                    accountPasswordJson.put(uid, userJson);
                    PreferenceUtils.setPrefString("cur_account", userJson.toString());
                    PreferenceUtils.setPrefJsonNoWriteOver("account_password", uid, userJson);
                } else {
                    // 只对passwd单独处理，其他照常处理
                    // 如果是快速注册、注册或找回密码，以参数中为准；
                    // 如果是登录的时候，缓存密码与传入密码及其md5都不一致时以传入密码为主
                    if (caller != null && (caller.equals("quickRegist")
                            || caller.equals("register")
                            || caller.equals("retrieve"))) {
                        // Quick register, register and retrieve always store the password from the
                        // request.
                        userJson.put("passwd", passwd);
                    } else if (caller != null && caller.equals("login")) {
                        // For "login", the stored value stays when it equals the given password or
                        // its MD5. Example: stored md5("abc") and given "abc" keeps the hash;
                        // stored "xyz" and given "abc" stores "abc". Any other caller, such as
                        // "telRegist", keeps the stored password.
                        String cachedKey = userJson.optString("passwd");
                        if (!passwd.equals(cachedKey) && !cachedKey.equals(MD5Utils.md5(passwd))) {
                            userJson.put("passwd", passwd);
                        }
                    }
                    userJson.put("userName", uname);
                    userJson.put("tel", phoneNumber);
                    userJson.put("loginTime", loginTime);
                    accountPasswordJson.put(uid, userJson);
                    // 将当前用户添加到此处
                    PreferenceUtils.setPrefString("cur_account", userJson.toString());
                    PreferenceUtils.setPrefJsonNoWriteOver("account_password", uid, userJson);
                }
                // Written only when request data exists; bindGameUserId reads it.
                PreferenceUtils.setPrefBoolean("login_status", true);
            }

            // 所有信息写道文件中
            String accountPasswordStr = PreferenceUtils.getPrefString("account_password", "{}");
            String filePath = UserInfoUtils.getUserInfoPath(mActivity);
            UserInfoUtils.writeTxtToFile(accountPasswordStr, filePath, "y_uid");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理服务端请求的返回结果，按请求类型分别处理并回调给游戏
     */
    private static void httpServerCallback(Message msg) {

        // Only JsonResult objects are handled. Types 7, 6, 9, 10, 11, 13 and 12 return inside
        // their branches. Types 0, 1, 2, 4 and any other type reach the final block, which calls
        // onSuccess or onError with callbackType.
        Object obj = msg.obj;
        if (obj instanceof JsonResult) {
            JsonResult result = (JsonResult) obj;
            int code = result.getType();
            int callbackType = CALLBACK_TYPE_LOGIN;
            String caller = result.getCaller();
            YDAccountModel model = null;
            String rsponseJson = result.getData();
            try {
                // Login reply: on success, save the account, show the float view, then pick the
                // next screen.
                if (code == 0) {//登录
                    if (result.isSuccess() && rsponseJson != null && !rsponseJson.equals("")) {
                        saveUserInfoInLogin(result);
                        loginActivity.toShowFloat();

                        JSONObject loginJson = new JSONObject(rsponseJson);
                        String phoneNumber = loginJson.optString("tel");
                        String userName = loginJson.optString("userName");
                        String uid = loginJson.optString("uid");
                        int authState = loginJson.optInt("authState");
                        boolean needAuthentication = loginJson.optBoolean("identitySwitch");   //获取是否需要实名登记
                        int needProfileInit = loginJson.optInt("identityBoxSwitch");          //1：弹出实名登记框


                        // The welcome toast is shown only for a manual "login"; logins started
                        // after register, quick register or phone register do not show it.
                        if (caller.equals("login")) {
                            //拼装welcome语
                            String welcome = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_welcome"));
                            String comeback = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_comeback"));
                            welcome = welcome + userName + comeback;
                            ToastUtils.showLong(mContext, welcome);
                        }
                        login_flag = true;

                        // 未实名登记则弹出实名登记提示
                        if (needAuthentication && needProfileInit == 1 && authState == 0) {
                            goAuthenticationNoticeFragment(rsponseJson);
                        } else if (AppUtils.notWorkingInOneDay("ydaccount_login_date_" + uid) && needAuthentication && needProfileInit == 0 && authState == 0) {

                            goAuthenticationNoticeFragment(rsponseJson);

                        } else if (((phoneNumber != null && !phoneNumber.equals("")) || !needBindingPhoneFragment())) {
                            // The fragment that sent the request travels in the message data under
                            // "activity"; finishing its activity ends the login flow.
                            BaseFragment fromFragment = (BaseFragment) msg.getData().getSerializable("activity");
                            if (fromFragment != null && fromFragment.getActivity() != null) {

                                fromFragment.getActivity().finish();
                            }
                        } else {
                            // 第一次登陆，绑定手机页面
                            goBindFragment();
                        }
                        // Any bind request saved after a failure is sent again after each
                        // successful login.
                        reBindGameUserId();
                    } else {
                        if (caller.equals("login")) {
                            String defaultMsg = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_fail_to_login"));
                            String strMsg = parseErrorMsg(result, defaultMsg);
                            ToastUtils.showLong(mContext, strMsg);
                        }
                        // The auto-login preference is cleared after a failed login.
                        PreferenceUtils.setPrefBoolean("auto_logining", false);
                    }
                } else if (code == 1) {//一般注册
                    // On success, logs in with the requested name and password under caller
                    // "register", and saves the account image only when loginType is not 0; it
                    // then continues to the final block with CALLBACK_TYPE_REGISTER.
                    callbackType = CALLBACK_TYPE_REGISTER;
                    if (result.isSuccess()) {
                        JSONObject callResult = result.getRequestData();
                        JSONObject loginfo = new JSONObject();
                        loginfo.put("userName", callResult.optString("userName"));
                        loginfo.put("passwd", callResult.optString("passwd"));
                        String success = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_success_in_registing"));
                        ToastUtils.showLong(mContext, success);
                        // 注册成功则进行登录
                        mServiceProxy.login(loginfo.toString(), "register");
                        String content = "账号：" + callResult.getString("userName");
                        String reset = "恢复码：" + callResult.getString("passwd");
                        if (callResult.getInt("loginType")!=0){
                            UserInfoUtils.saveUserInfoBitmap(mActivity, content, reset);
                        }
                        login_flag = true;
                    } else {
                        String defaultMsg = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_fail_to_regist"));
                        String strMsg = parseErrorMsg(result, defaultMsg);
                        ToastUtils.showLong(mContext, strMsg);
                    }
                } else if (code == 2) {//找回密码
                    callbackType = CALLBACK_TYPE_RETRIEVE;
                    if (result.isSuccess()) {
                        JSONObject callResult = result.getRequestData();
                        JSONObject loginfo = new JSONObject();
                        loginfo.put("userName", callResult.getString("tel"));
                        loginfo.put("passwd", callResult.getString("passwd"));
                        String success = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_success_in_retrieving"));
                        ToastUtils.showLong(mContext, success);
                        // cur_account becomes "{}"; exit(false) either finishes or, from another
                        // screen, posts message 13 to show the first screen again.
                        PreferenceUtils.setPrefString("cur_account", "{}");
                        loginActivity.exit(false);
                    } else {
                        String defaultMsg = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_fail_to_retrieve"));
                        String strMsg = parseErrorMsg(result, defaultMsg);
                        ToastUtils.showLong(mContext, strMsg);
                    }

                } else if (code == 7) {//激活sdk
                    // Activation only sets YdPay.isInitSucc and logs; the game callback is not
                    // called.
                    if (result.isSuccess()) {
                        YdPay.isInitSucc = true;
                        Log.e("hz", "DEVICE_ACTIVE:" + result.getCode());
                    } else {
                        YdPay.isInitSucc = false;
                        Log.e("hz", "签名校验失败:" + result.getCode());
                    }
                    return;
                } else if (code == 4) {//快速登记
                    BaseFragment fromFragment = (BaseFragment) msg.getData().getSerializable("activity");
                    // The quick-login button is re-enabled before the outcome is checked, so it
                    // works again after success or failure.
                    if (fromFragment instanceof LoginFragment) {//因为快速注册提交后需要将快速注册可点击
                        ((LoginFragment) fromFragment).enableQuickLogin();
                    }
                    callbackType = CALLBACK_TYPE_QUICK_REGISTER;
                    if (result.isSuccess() && rsponseJson != null && !rsponseJson.equals("")) {
                        JSONObject responseJson = new JSONObject(rsponseJson);
                        JSONObject loginfo = new JSONObject();
                        loginfo.put("userName", responseJson.getString("userName"));
                        loginfo.put("passwd", responseJson.getString("passwd"));
                        String success = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_success_in_quick_registing"));
                        ToastUtils.showLong(mContext, success);
                        // 快速注册成功设置标识
                        PreferenceUtils.setPrefBoolean("is_quick_register", true);
                        // 注册成功则进行登录，传入的是{"userName":"xxxx","passwd":"xxxx"}
                        mServiceProxy.login(loginfo.toString(), "quickRegist");
                        String content = "账号："+ responseJson.getString("userName");
                        String rest = "恢复码：" + responseJson.getString("passwd");
                        UserInfoUtils.saveUserInfoBitmap(mActivity, content, rest);
                        login_flag = true;
                    } else {
                        String defaultMsg = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_fail_to_quick_regist"));
                        String strMsg = parseErrorMsg(result, defaultMsg);
                        ToastUtils.showLong(mContext, strMsg);
                    }
                } else if (code == 6) {//绑定帐号
                    // Success clears the pending bind; failure stores the request body for
                    // reBindGameUserId.
                    if (result.isSuccess()) {
                        PreferenceUtils.setPrefString("bind_game_info", "");
                    } else {
                        String defaultMsg = "Bind GameuserId Fail!";
                        parseErrorMsg(result, defaultMsg);
                        JSONObject responseJson = result.getRequestData();
                        if (responseJson != null) {
                            PreferenceUtils.setPrefString("bind_game_info", responseJson.toString());
                        }
                    }
                    return;
                } else if (code == 9) {//实名制登记

                    // Success sends the raw response to onResult and finishes the calling screen's
                    // activity; failure shows a fixed toast. Neither path reaches the final block.
                    if (result.isSuccess()) {
                        Log.e("hz", "rsponseJson:" + rsponseJson);
                        BaseFragment fromFragment = (BaseFragment) msg.getData().getSerializable("activity");
                        mYDAccountCallback.onResult(rsponseJson);
                        login_flag = true;

                        if (fromFragment != null && fromFragment.getActivity() != null) {
                            fromFragment.getActivity().finish();
                        }
                    } else {
                        ToastUtils.showLong(mContext, "身份证格式不正确");
                    }
                    return;
                } else if (code == 10) {//获取验证码
                    // The server's "message" field is toasted whether the request succeeded or
                    // not.
                    if (rsponseJson != null && !rsponseJson.equals("")) {
                        JSONObject responseJson = new JSONObject(rsponseJson);
                        String msg_text = responseJson.getString("message");
                        ToastUtils.showLong(mContext, msg_text);
                        Log.e("hz", "message:" + msg_text);
                    } else {
                        ToastUtils.showLong(mContext, "获取验证码异常");
                    }
                    return;

                } else if (code == 11) {//手机号注册
                    // Success logs in under "telRegist"; failure still parses the response to
                    // toast its "message".
                    if (result.isSuccess() && rsponseJson != null && !rsponseJson.equals("")) {
                        JSONObject responseJson = new JSONObject(rsponseJson);
                        JSONObject loginfo = new JSONObject();
                        loginfo.put("userName", responseJson.getString("userName"));
                        loginfo.put("passwd", responseJson.getString("passwd"));
                        String content = "账号：" + responseJson.getString("userName");
                        String reset = "恢复码：" + responseJson.getString("passwd");
                        if (responseJson.getInt("loginType")!=0){
                            UserInfoUtils.saveUserInfoBitmap(mActivity, content, reset);
                        }
                        // 注册成功则进行登录，传入的是{"userName":"xxxx","passwd":"xxxx"}
                        mServiceProxy.login(loginfo.toString(), "telRegist");
                        login_flag = true;
                    } else {
                        JSONObject responseJson = new JSONObject(rsponseJson);
                        String message = responseJson.getString("message");
                        ToastUtils.showLong(mContext, message);
                    }
                    return;
                } else if (code == 13) {//公告请求返回
                    // The dialog opens only when noticeContent is not empty.
                    if (result.isSuccess() && !rsponseJson.isEmpty()) {
                        JSONObject noticeJson = new JSONObject(rsponseJson);
                        String noticeTitle = noticeJson.getString("noticeTitle");
                        String noticeContent = noticeJson.getString("noticeContent");
                        Log.e("hz", "noticeContent:" + noticeContent);
                        if (!TextUtils.isEmpty(noticeContent)) {
                            createAlertDialog(noticeTitle, noticeContent);
                        }
                    } else {
                        Log.e("hz", "callResultData:" + rsponseJson);
                    }
                    return;
                } else if (code == 12) {//分享信息请求返回
                    // invitationUrl is saved when not empty; switch 1 saves the whole response and
                    // creates the share float view, any other value removes it.
                    if (result.isSuccess()) {
                        JSONObject shareJson = new JSONObject(rsponseJson);
                        String invitationUrl = shareJson.getString("invitationUrl");
                        int invitationSwitch = shareJson.getInt("invitationSwitch");
                        Log.e("hz", "SHARE rsponseJson:" + shareJson);
                        if (!TextUtils.isEmpty(invitationUrl)) {
                            PreferenceUtils.setPrefString("download_url", invitationUrl);
                        }
                        if (invitationSwitch == 1) {
                            PreferenceUtils.setPrefString("backgroud_url", rsponseJson);
                            mShareFloatViewInstance = ShareFloatView.getInstance(mContext, mActivity);
                        } else if (mShareFloatViewInstance != null) {
                            mShareFloatViewInstance.destroy();
                            mShareFloatViewInstance = null;
                        }
                    } else {
                        Log.e("hz", "callResultData:" + rsponseJson);
                    }
                    return;
                }


                // onSuccess fires only when loginType is 0, which optInt also returns when the
                // field is absent; a failed or empty reply sends onError with the result's code
                // and message.
                if (result.isSuccess() && rsponseJson != null && !rsponseJson.equals("")) {
                    JSONObject authenticationJson = new JSONObject(rsponseJson);
                    model = new YDAccountModel();
                    String uid = authenticationJson.optString("uid");
                    String userName = authenticationJson.optString("userName");
                    String phoneNumber = authenticationJson.optString("tel");
                    String password = authenticationJson.optString("password");
                    int authState = authenticationJson.optInt("authState");
                    String birthday = authenticationJson.optString("birthday");
                   int loginType = authenticationJson.optInt("loginType");

                    model.setAccountName(userName);
                    model.setPhoneNumber(phoneNumber);
                    model.setPassword(password);
                    model.setUid(uid);
                    model.setAuthState(authState);
                    model.setBirthday(birthday);
                    model.setToken(authenticationJson.optString("token"));
                   if (loginType == 0){
                       mYDAccountCallback.onSuccess(callbackType, model);
                   }
                } else {
                    mYDAccountCallback.onError(callbackType, result.getCode(), result.getMessage());
                }
            } catch (JSONException e) {
                // A JSON error here ends handling for this reply without any game callback.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The game gets onCancel when no success was recorded while this activity was open; the
        // flag is then cleared for the next session.
        if (login_flag == false) {
            mYDAccountCallback.onCancel();
        }
        login_flag = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results always go to the login fragment, which is created first if needed.
        if (mLoginFragment == null) {
            mLoginFragment = LoginFragment.newInstance(orientation);
        }
        mLoginFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // On the login, real-name and binding screens back does nothing, so the activity stays
        // open; other screens go back to the login fragment.
        if ((currentFragment instanceof LoginFragment)
                || (currentFragment instanceof RealNameFragment)
                || (currentFragment instanceof BindingFragment)) {

        } else {
            startFragment(mLoginFragment);
        }

    }

    @Override
    public void exit(boolean isForce) {
        // From the login fragment the activity always finishes; elsewhere only isForce finishes,
        // otherwise message 13 rebuilds the first screen.
        if (currentFragment instanceof LoginFragment) {
            finish();
        } else {
            if (isForce) {
                finish();
            } else {
                mainHandler.sendEmptyMessage(13);
            }
        }

    }
}
