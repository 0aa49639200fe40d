package com.prireza.main;

import android.app.Activity;

import org.json.JSONObject;

public class XAMain {
    public static Activity activity;

    public static void registerWorkManger(int key, Object manager) {
    }

    public static void dybCallback(String object, String method, JSONObject json) {
    }
}
