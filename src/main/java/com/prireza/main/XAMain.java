/*
 * Holds a static map of manager objects, keyed by int and kept in insertion order, that
 * registerWorkManger fills. onCreate runs ManagerRegister, parses an asset JSON config, lets each
 * statistics manager accept it before init, and picks as game manager the entry whose key equals
 * the config's channel. Lifecycle calls go to every manager implementing the matching interface,
 * in registration order; account, payment and function calls go only to the chosen game manager.
 * onCreate must run first: before it the map is empty and gameManager is null.
 */
package com.prireza.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.prireza.interf.XACallFuncInterf;
import com.prireza.interf.XAGameInterf;
import com.prireza.interf.XALifeCycleExInterf;
import com.prireza.interf.XALifeCycleInterf;
import com.prireza.interf.XAStatInterf;
import com.prireza.interf.XAWorkInterf;
import com.prireza.util.XAConstants;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * 游戏调用的入口：按渠道号登记管理器，读配置 xa_config.json，转发生命周期和游戏的调用；
 * 结果经 dybCallback 回给游戏
 */
public class XAMain {
    /**
     * Set in onCreate and never cleared here, so it keeps pointing at the game activity.
     */
    public static Activity activity;

    /**
     * LinkedHashMap fixes the order in which every fan-out visits managers; putting an existing
     * key replaces that manager but keeps its first position.
     */
    private static final Map<Integer, Object> managers = new LinkedHashMap<Integer, Object>();

    /**
     * 配置的 "channel" 对应的渠道管理器
     */
    private static XAGameInterf gameManager;

    public static void registerWorkManger(int key, Object manager) {
        managers.put(key, manager);
    }

    public static void dybCallback(String object, String method, JSONObject json) {
        // json must not be null because toString is called on it; the game receives the JSON as a
        // string argument.
        UnityPlayer.UnitySendMessage(object, method, json.toString());
    }

    /**
     * 登记的管理器中实现 type 的那些
     */
    private static <T> List<T> all(Class<T> type) {
        // A new list is built on each call, so a manager registered later is included in the next
        // fan-out.
        List<T> list = new ArrayList<T>();
        for (Object manager : managers.values()) {
            // A manager that implements several interfaces appears in the list for each of them.
            if (type.isInstance(manager)) {
                list.add(type.cast(manager));
            }
        }
        return list;
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        XAMain.activity = activity;
        // Registration happens before the config is read, so the channel lookup below can find its
        // manager.
        new ManagerRegister().registerMangerList();
        try {
            // The \\A delimiter makes next() return the whole file as one token; a missing or
            // empty file throws and lands in the catch.
            JSONObject config = new JSONObject(new Scanner(activity.getAssets().open("xa_config.json"), "UTF-8")
                    .useDelimiter("\\A").next());
            for (XAStatInterf manager : all(XAStatInterf.class)) {
                // Managers whose initParams returns false are never initialised, and upload then
                // skips them.
                if (manager.initParams(config)) {
                    manager.init(config);
                }
            }
            // A missing channel key throws, an unknown key gives null, and a manager of another
            // type throws ClassCastException; in none of these cases is a game manager chosen, so
            // on a first run it stays null.
            gameManager = (XAGameInterf) managers.get(config.getInt("channel"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even when the config failed, so lifecycle managers always receive onCreate.
        for (XALifeCycleInterf manager : all(XALifeCycleInterf.class)) {
            manager.onCreate(savedInstanceState);
        }
    }

    public static void onStart() {
        for (XALifeCycleInterf manager : all(XALifeCycleInterf.class)) {
            manager.onStart();
            // Each manager gets the specific callback and then its stage before the next manager
            // is visited.
            manager.lifeCycle(XAConstants.onStart);
        }
    }

    public static void onResume() {
        for (XALifeCycleInterf manager : all(XALifeCycleInterf.class)) {
            manager.onResume();
            manager.lifeCycle(XAConstants.onResume);
        }
    }

    public static void onPause() {
        for (XALifeCycleInterf manager : all(XALifeCycleInterf.class)) {
            manager.onPause();
            manager.lifeCycle(XAConstants.onPause);
        }
    }

    public static void onStop() {
        for (XALifeCycleInterf manager : all(XALifeCycleInterf.class)) {
            manager.onStop();
            manager.lifeCycle(XAConstants.onStop);
        }
    }

    public static void onDestroy() {
        for (XALifeCycleInterf manager : all(XALifeCycleInterf.class)) {
            manager.onDestroy();
            manager.lifeCycle(XAConstants.onDestroy);
        }
    }

    public static void onRestart() {
        for (XALifeCycleInterf manager : all(XALifeCycleInterf.class)) {
            manager.onRestart();
            manager.lifeCycle(XAConstants.onRestart);
        }
    }

    public static void onBackPressed() {
        for (XALifeCycleInterf manager : all(XALifeCycleInterf.class)) {
            // From here on the forwards send no lifeCycle stage.
            manager.onBackPressed();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (XALifeCycleInterf manager : all(XALifeCycleInterf.class)) {
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onNewIntent(Intent intent) {
        for (XALifeCycleInterf manager : all(XALifeCycleInterf.class)) {
            manager.onNewIntent(intent);
        }
    }

    public static void onSaveInstanceState(Bundle outState) {
        for (XALifeCycleInterf manager : all(XALifeCycleInterf.class)) {
            manager.onSaveInstanceState(outState);
        }
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        for (XALifeCycleInterf manager : all(XALifeCycleInterf.class)) {
            manager.onRestoreInstanceState(savedInstanceState);
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        for (XALifeCycleInterf manager : all(XALifeCycleInterf.class)) {
            manager.onConfigurationChanged(newConfig);
        }
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        for (XALifeCycleExInterf manager : all(XALifeCycleExInterf.class)) {
            manager.onWindowFocusChanged(hasFocus);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (XALifeCycleExInterf manager : all(XALifeCycleExInterf.class)) {
            manager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void login(JSONObject json) {
        // Needs a game manager chosen in onCreate; without one, login, logout and exit throw
        // NullPointerException.
        gameManager.login(json);
    }

    public static void logout() {
        gameManager.logout();
    }

    public static void exit() {
        gameManager.exit();
    }

    /**
     * 支付：先 workParams 设参数，再 work
     */
    public static void work(JSONObject json) {
        // instanceof is false for null, so this does nothing when no game manager exists or it has
        // no payment; work runs only when workParams accepts the JSON.
        if (gameManager instanceof XAWorkInterf && ((XAWorkInterf) gameManager).workParams(json)) {
            ((XAWorkInterf) gameManager).work();
        }
    }

    /**
     * 事件上报给每个已初始化的统计管理器
     */
    public static void upload(JSONObject json) {
        for (XAStatInterf manager : all(XAStatInterf.class)) {
            // inited is checked on every event, so a manager that finishes initialising later
            // starts receiving events from then on.
            if (manager.inited()) {
                manager.upload(json);
            }
        }
    }

    public static String callFunc(JSONObject json) {
        // Returns null when no game manager was chosen or it does not implement XACallFuncInterf,
        // so callers must handle null.
        return gameManager instanceof XACallFuncInterf ? ((XACallFuncInterf) gameManager).callFunc(json) : null;
    }

    public static void upUserInfo(JSONObject json) {
        if (gameManager instanceof XACallFuncInterf) {
            ((XACallFuncInterf) gameManager).upUserInfo(json);
        }
    }
}
