/*
 * Wraps one private SharedPreferences file behind static getters and setters, plus helpers that
 * keep a JSON object as a string under a key and change one entry of it. initPreferenceUtils must
 * run before any other call, because every read and write goes through the stored context. Writes
 * use apply, so the new value is in memory at once and reaches disk later.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK的本地存储，文件名 yd_preference
 */
public class PreferenceUtils {
    private static final String PREF_NAME = "yd_preference";
    private static Context mContext;

    public static void initPreferenceUtils(Context context) {
        // Keeping the application context means this static field holds no activity.
        mContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }

    private static SharedPreferences getPref() {
        // The file is looked up on every call; if initPreferenceUtils never ran, mContext is null
        // and this throws NullPointerException.
        return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getPrefBoolean(String key, boolean defValue) {
        return getPref().getBoolean(key, defValue);
    }

    public static void setPrefBoolean(String key, boolean value) {
        getPref().edit().putBoolean(key, value).apply();
    }

    public static String getPrefString(String key, String defValue) {
        return getPref().getString(key, defValue);
    }

    public static void setPrefString(String key, String value) {
        getPref().edit().putString(key, value).apply();
    }

    /**
     * 把subKey写进key下保存的JSON对象，保留其它条目
     */
    public static void setPrefJsonNoWriteOver(String key, String subKey, JSONObject value) {
        // For example, a stored {"7":{...}} with subKey "8" becomes {"7":{...},"8":value}; an
        // existing "8" is replaced.
        JSONObject obj = readJson(key);
        try {
            obj.put(subKey, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setPrefString(key, obj.toString());
    }

    public static void removeJsonKey(String key, String subKey) {
        JSONObject obj = readJson(key);
        obj.remove(subKey);
        setPrefString(key, obj.toString());
    }

    private static JSONObject readJson(String key) {
        try {
            // A missing key parses "{}" into an empty object. A stored value that is not a JSON
            // object lands in the catch, so the next write keeps only the new entry.
            return new JSONObject(getPrefString(key, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
