package com.bravitor.account.ui;

import android.app.Activity;
import android.os.Handler;

public class UserCenterWebView {

    public static UserCenterWebView getInstance(Activity activity, Handler mainHandler) {
        return new UserCenterWebView();
    }

    public void setmOrientation(int orientation) {
    }

    public void show(String url) {
    }

    public void removePoppedView() {
    }
}
