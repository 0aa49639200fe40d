/*
 * Static helpers that describe the running app and device: a lowercase hex MD5 of the first
 * signing certificate, the package name, a channel id read through PreferenceUtils, and a JSON
 * string that combines model, OS release, channel id and package name. getCHANNELID and buildExt
 * need initPreferenceUtils to have run first.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;

public class PackageUtils {
    /**
     * 第一个签名证书的MD5（小写十六进制）
     */
    public static String getSign(Context context) {
        try {
            Signature[] signs = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // MD5 always gives 16 bytes, so the loop below produces exactly 32 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(signs[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF formats each byte as an int from 0 to 255, so -1 prints as ff
                // and 5 prints as 05, always two digits.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure ends here as an empty string instead of an exception, including an
            // unknown package or an empty signature array.
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getCHANNELID(Context context) {
        return PreferenceUtils.getPrefString("channelId", "");
    }

    /**
     * 随请求发送的设备和渠道信息
     */
    public static String buildExt(Context context) {
        JSONObject ext = new JSONObject();
        try {
            ext.put("model", Build.MODEL);
            ext.put("osVersion", Build.VERSION.RELEASE);
            ext.put("channelId", getCHANNELID(context));
            ext.put("packageName", context.getPackageName());
        } catch (JSONException e) {
            // The error is only logged, so the method still returns the keys put before the
            // failure.
            e.printStackTrace();
        }
        return ext.toString();
    }
}
