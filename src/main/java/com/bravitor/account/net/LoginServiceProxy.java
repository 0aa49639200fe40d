/*
 * Sends account requests through YdPayHttpUsage.post and passes replies to the Handler from the
 * latest getInstance call. Each entry method fixes a type number, a caller name and a server
 * action. send captures the current fragment when it sends, so the reply returns together with the
 * page that asked. request is a separate path for user-center pages: it replies as message 4 with
 * the callback, the method name and the raw body. A failed request is delivered like a reply with
 * an empty body.
 */
package com.bravitor.account.net;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bravitor.account.jsbridge.ServerCallback;
import com.bravitor.account.ui.BaseFragment;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号服务端请求，结果以消息6发给 mainHandler
 */
public class LoginServiceProxy {

    private static LoginServiceProxy instance;
    private Handler mainHandler;
    /**
     * Set by the login pages; each send captures the value it has at that moment.
     */
    private BaseFragment curFragment;

    /**
     * Only one instance exists, and each call replaces mainHandler; deliver reads the field when a
     * reply arrives, so replies to requests still in flight go to the latest handler.
     */
    public static LoginServiceProxy getInstance(Activity activity, Handler mainHandler) {
        if (instance == null) {
            instance = new LoginServiceProxy();
        }
        instance.mainHandler = mainHandler;
        return instance;
    }

    public void setCurFragment(BaseFragment fragment) {
        curFragment = fragment;
    }

    public void login(String json, String caller) {
        // The only entry that takes its caller name from the argument, so different pages can
        // share the login action.
        send(0, caller, "login", json);
    }

    public void register(String json) {
        send(1, "register", "register", json);
    }

    public void retrieve(String json) {
        send(2, "retrieve", "retrieve", json);
    }

    public void quickRegister() {
        send(4, "quickRegist", "quickRegister", "{}");
    }

    public void bindGameUserId(String json) {
        send(6, "bindGameUserId", "bindGameUserId", json);
    }

    public void deviceActive(String json) {
        send(7, "deviceActive", "deviceActive", json);
    }

    public void realName(String json) {
        send(9, "realName", "realName", json);
    }

    public void getCode(String json) {
        send(10, "getCode", "getCode", json);
    }

    public void telLogin(String json) {
        send(11, "telLogin", "telLogin", json);
    }

    public void bindPhone(String json) {
        // Shares type 0 with login; the caller "bindPhone" tells the two apart in JsonResult.
        send(0, "bindPhone", "bindPhone", json);
    }

    public void toShare() {
        send(12, "share", "share", curUid());
    }

    public void getAnnouncement() {
        send(13, "notice", "notice", curUid());
    }

    /**
     * 当前账号的 {"uid":...}
     */
    private String curUid() {
        try {
            // cur_account holds JSON; {"uid":"123",...} gives {"uid":"123"}, a missing uid gives
            // {"uid":""}, and unparsable text returns "{}".
            JSONObject cur = new JSONObject(PreferenceUtils.getPrefString("cur_account", "{}"));
            return new JSONObject().put("uid", cur.optString("uid")).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /**
     * 发送请求，应答（失败时为""）连同发出请求的页面交给 mainHandler
     */
    private void send(final int type, final String caller, String action, String json) {
        final JSONObject request;
        try {
            // Invalid JSON sends nothing and delivers nothing, so the page gets no reply.
            request = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Captured now, because curFragment can change before the reply arrives.
        final BaseFragment fragment = curFragment;
        YdPayHttpUsage.post(action, request, AccountUtils.getAPPID(), AccountUtils.getOpenKey(),
                new HttpResponseHandler(Looper.getMainLooper()) {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String responseBody) {
                        deliver(new JsonResult(type, caller, request, responseBody), fragment);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        // The HTTP status is dropped; the empty body makes JsonResult's code -1.
                        deliver(new JsonResult(type, caller, request, ""), fragment);
                    }
                });
    }

    private void deliver(JsonResult result, BaseFragment fragment) {
        Message msg = mainHandler.obtainMessage(6, result);
        Bundle data = new Bundle();
        // The page travels as a Serializable under the key "activity"; BaseFragment marks its
        // listener and handler transient.
        data.putSerializable("activity", fragment);
        msg.setData(data);
        mainHandler.sendMessage(msg);
    }

    /**
     * 用户中心页面的请求，应答以消息4交回页面的回调方法
     */
    public void request(String action, String json, final ServerCallback callback, final String callbackMethod) {
        // Invalid JSON sends nothing and calls back nothing.
        try {
            YdPayHttpUsage.post(action, new JSONObject(json), AccountUtils.getAPPID(), AccountUtils.getOpenKey(),
                    new HttpResponseHandler(Looper.getMainLooper()) {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(String responseBody) {
                            answer(responseBody);
                        }

                        @Override
                        public void onFailure(int statusCode) {
                            answer("");
                        }

                        private void answer(String body) {
                            // The callback is the message object; callbackMethod and the body, ""
                            // on failure, go in the Bundle.
                            Message msg = mainHandler.obtainMessage(4, callback);
                            Bundle data = new Bundle();
                            data.putString("callbackMethod", callbackMethod);
                            data.putString("param", body);
                            msg.setData(data);
                            mainHandler.sendMessage(msg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
