/*
 * Resolves resource ids by name and type with Resources.getIdentifier. It searches the package
 * given to setPkgName, or else the package of the context that PreferenceUtils holds.
 */
package com.bravitor.account.util;

import android.content.Context;

/**
 * 按名字查找资源id
 */
public class ResUtils {
    private static Context mContext;
    private static String mPkgName;

    public static void setPkgName(Context context, String pkgName) {
        mContext = context.getApplicationContext();
        mPkgName = pkgName;
    }

    private static int getResId(String name, String type) {
        // One of setPkgName or initPreferenceUtils must have run, or context is null here;
        // getIdentifier returns 0 when no resource matches.
        Context context = mContext != null ? mContext : PreferenceUtils.getContext();
        String pkg = mPkgName != null ? mPkgName : context.getPackageName();
        return context.getResources().getIdentifier(name, type, pkg);
    }

    public static int getLayout(String name) {
        return getResId(name, "layout");
    }

    public static int getId(String name) {
        return getResId(name, "id");
    }

    public static int getString(String name) {
        return getResId(name, "string");
    }

    public static int getDrawable(String name) {
        return getResId(name, "drawable");
    }
}
