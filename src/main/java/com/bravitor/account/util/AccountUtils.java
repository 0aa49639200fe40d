/*
 * Static holders for the app id and open key, which are empty until the caller sets them, plus a
 * lookup of the server base address in the manifest meta-data.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 账号SDK的应用参数
 */
public class AccountUtils {
    private static String APPID = "";
    private static String OPEN_KEY = "";

    public static void setAPPID(String appId) {
        APPID = appId;
    }

    public static String getAPPID() {
        return APPID;
    }

    public static void setOpenKey(String openKey) {
        OPEN_KEY = openKey;
    }

    public static String getOpenKey() {
        return OPEN_KEY;
    }

    /**
     * 账号和支付服务器地址，取自清单的 meta-data "yd_server_url"
     */
    public static String getServerUrl(Context context) {
        // Reads the app's own manifest meta-data. The result is null when the package is not
        // found, and null when the key is absent.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString("yd_server_url");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
