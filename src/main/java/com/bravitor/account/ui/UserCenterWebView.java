/*
 * User-centre page shown as a panel over the game in a JavaScript-enabled web view. The ydsdk
 * bridge lets the page close itself, send server requests and pass real-name data. One instance is
 * shared through a static field, and getInstance refreshes its activity and handler on each call.
 * Server replies reach the page through invoke, which calls the named JavaScript function with the
 * result as a quoted string. show removes any panel already showing, so at most one is attached at
 * a time.
 */
package com.bravitor.account.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.jsbridge.MarshallableString;
import com.bravitor.account.jsbridge.ServerCallback;
import com.bravitor.account.util.ResUtils;

import org.json.JSONObject;

/**
 * 用户中心页面，弹在游戏界面上；页面经 ydsdk 对象调用 SDK
 */
public class UserCenterWebView implements ServerCallback {

    /**
     * Created once and reused; only the activity and handler change between calls.
     */
    private static UserCenterWebView mInstance;
    private Activity mActivity;
    private Handler mainHandler;
    private int mOrientation;
    private View mPopView;
    private WebView mWebView;

    public static UserCenterWebView getInstance(Activity activity, Handler mainHandler) {
        if (mInstance == null) {
            mInstance = new UserCenterWebView();
        }
        mInstance.mActivity = activity;
        mInstance.mainHandler = mainHandler;
        return mInstance;
    }

    /**
     * show reads this to pick the panel shape. The field starts at 0, which equals
     * SCREEN_ORIENTATION_LANDSCAPE, so without a call the panel takes the landscape shape.
     */
    public void setmOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void show(String url) {
        // Removes the previous panel first so repeated calls don't stack panels.
        removePoppedView();
        mPopView = LayoutInflater.from(mActivity).inflate(ResUtils.getLayout("yd_pop_view"), null);
        // A new web view on every call, so page state from an earlier show is not kept.
        mWebView = new WebView(mActivity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // Pages reach the methods of JsBridge through the global object named "ydsdk".
        mWebView.addJavascriptInterface(new JsBridge(), "ydsdk");
        ((ViewGroup) mPopView.findViewById(ResUtils.getId("web_view_container"))).addView(mWebView);
        mPopView.findViewById(ResUtils.getId("btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removePoppedView();
            }
        });
        mWebView.loadUrl(url);
        // 横屏占左半屏，竖屏占下半屏
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        // On a 1920x1080 landscape screen the panel is 960 px wide and full height; any other
        // value, e.g. SCREEN_ORIENTATION_PORTRAIT, takes the bottom half.
        FrameLayout.LayoutParams params = mOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                ? new FrameLayout.LayoutParams(dm.widthPixels / 2, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT)
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dm.heightPixels / 2, Gravity.BOTTOM);
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mPopView, params);
    }

    public void removePoppedView() {
        // Does nothing when no panel is showing; clearing mPopView lets close and show be called
        // repeatedly.
        if (mPopView != null) {
            ((ViewGroup) mActivity.getWindow().getDecorView()).removeView(mPopView);
            mPopView = null;
        }
    }

    /**
     * 服务端应答交给页面的回调方法
     */
    @Override
    public void invoke(String callbackMethod, MarshallableString param) {
        // mWebView is set in show, so a reply needs an earlier show. JSONObject.quote makes a
        // JavaScript string literal: callback "onR" with {"a":1} becomes
        // javascript:onR("{\"a\":1}").
        mWebView.loadUrl("javascript:" + callbackMethod + "(" + JSONObject.quote(param.toString()) + ")");
    }

    /**
     * 页面可调用的方法
     */
    public class JsBridge {

        /**
         * Bridge methods run on a web view background thread, so each hands work to the main
         * handler or the proxy instead of touching views.
         */
        @JavascriptInterface
        public void close() {
            // Closing is left to the handler as message 0.
            mainHandler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void request(String action, String json, String callbackMethod) {
            // Passes this instance as the callback, so the reply returns through invoke with the
            // page's function name.
            LoginSDKActivity.mServiceProxy.request(action, json, UserCenterWebView.this, callbackMethod);
        }

        @JavascriptInterface
        public void realName(String json) {
            // Message 11 carries the page's JSON under the key "birthday".
            Message msg = mainHandler.obtainMessage(11);
            Bundle data = new Bundle();
            data.putString("birthday", json);
            msg.setData(data);
            msg.sendToTarget();
        }
    }
}
