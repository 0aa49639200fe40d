/*
 * XAMain calls each method on every registered implementation when the activity's matching
 * callback arrives. For onStart, onResume, onPause, onStop, onDestroy and onRestart it also calls
 * lifeCycle right afterwards with the matching XAConstants stage; onCreate gets no lifeCycle call.
 */
package com.prireza.interf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏 Activity 的生命周期
 */
public interface XALifeCycleInterf {
    void onCreate(Bundle savedInstanceState);

    void onRestart();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onConfigurationChanged(Configuration newConfig);

    void lifeCycle(int stage);
}
