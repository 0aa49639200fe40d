package com.bravitor.account.net;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.jsbridge.ServerCallback;
import com.bravitor.account.ui.BaseFragment;
import com.bravitor.account.util.AccountUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号服务端请求，结果以消息6发给 mainHandler
 */
public class LoginServiceProxy {

    public static LoginServiceProxy getInstance(Activity activity, Handler mainHandler) {
        return new LoginServiceProxy();
    }

    public void setCurFragment(BaseFragment fragment) {
    }

    public void deviceActive(String json) {
    }

    public void login(String json, String caller) {
    }

    public void bindGameUserId(String json) {
    }

    public void toShare() {
    }

    public void getAnnouncement() {
    }

    /**
     * 用户中心页面的请求，应答以消息4交回页面的回调方法
     */
    public void request(String action, String json, final ServerCallback callback, final String callbackMethod) {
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
                            Message msg = LoginSDKActivity.mainHandler.obtainMessage(4, callback);
                            Bundle data = new Bundle();
                            data.putString("callbackMethod", callbackMethod);
                            data.putString("param", body);
                            msg.setData(data);
                            msg.sendToTarget();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
