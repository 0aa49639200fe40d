package com.bravitor.account.ui;

import android.app.Activity;
import android.content.Context;

public class ShareFloatView {

    public static ShareFloatView getInstance(Context context, Activity activity) {
        return new ShareFloatView();
    }

    public void destroy() {
    }
}
