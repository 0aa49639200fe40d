/*
 * Sizes the activity window as fractions of the screen size measured by ScreenUtils, and sets the
 * requested orientation.
 */
package com.bravitor.account.util;

import android.app.Activity;
import android.view.WindowManager;

public class GlobalUtils {
    public static void setScreenOrientation(Activity activity, int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    /**
     * 窗口占满整个屏幕
     */
    public static void setDisplayPartams(Activity activity) {
        setDisplayPartams(activity, 1.0, 1.0);
    }

    /**
     * 窗口宽高都取屏幕的同一比例
     */
    public static void setDisplayPartams(Activity activity, double share) {
        setDisplayPartams(activity, share, share);
    }

    /**
     * 窗口宽高按屏幕宽高的比例设置
     */
    public static void setDisplayPartams(Activity activity, double widthShare, double heightShare) {
        // The screen size is re-measured from this activity before use, so the fractions apply to
        // the current screen.
        ScreenUtils.initScreenUtils(activity);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The cast truncates: 0.9 of 1081 is 972.9, which becomes 972.
        params.width = (int) (ScreenUtils.getScreenWidth() * widthShare);
        params.height = (int) (ScreenUtils.getScreenHeight() * heightShare);
        // The changed attributes take effect only after being set back on the window.
        activity.getWindow().setAttributes(params);
    }
}
