/*
 * Stores the user-agent string in preferences once, so it can be read later without a Context.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.webkit.WebSettings;

public class DeviceUtils {
    private static final String KEY_UA = "user_agent";

    /**
     * 保存浏览器的User-Agent，请求时带上
     */
    public static void saveUa(Context context) {
        String ua;
        try {
            // Any exception here, not only a missing web view, leads to the fallback.
            ua = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // 没有WebView时用系统的
            ua = System.getProperty("http.agent");
        }
        PreferenceUtils.setPrefString(KEY_UA, ua);
    }

    public static String getUa() {
        // Returns "" until saveUa has run.
        return PreferenceUtils.getPrefString(KEY_UA, "");
    }
}
