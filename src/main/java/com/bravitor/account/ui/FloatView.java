package com.bravitor.account.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public class FloatView {

    public static FloatView getInstance(Context context, Activity activity, Handler mainHandler) {
        return new FloatView();
    }

    public void destroy() {
    }
}
