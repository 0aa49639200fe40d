package com.bravitor.account.net;

import android.app.Activity;
import android.os.Handler;

import com.bravitor.account.ui.BaseFragment;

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

    public void retrieve(String json) {
    }

    public void getCode(String json) {
    }

    public void bindPhone(String json) {
    }

    public void realName(String json) {
    }
}
