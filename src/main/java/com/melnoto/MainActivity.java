/*
 * The launcher: the game's activity. It hands itself and its lifecycle to XAMain and, while it
 * lives, registers PushReceiver for the minute tick (a manifest entry does not receive TIME_TICK).
 */
package com.melnoto;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import com.melnoto.service.PushReceiver;
import com.prireza.main.XAMain;

public class MainActivity extends Activity {
    /**
     * One instance is kept so that onDestroy unregisters the same object onCreate registered;
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered.
     */
    private final PushReceiver pushReceiver = new PushReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first so the activity is fully created before XAMain and its managers use it.
        super.onCreate(savedInstanceState);
        // XAMain.onCreate stores this activity, registers the managers and reads the config, so it
        // must come before any other XAMain call.
        XAMain.onCreate(this, savedInstanceState);
        registerReceiver(pushReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each forward reaches every registered manager that implements the matching interface, in
        // the order they were registered.
        XAMain.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XAMain.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        XAMain.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        XAMain.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XAMain.onStop();
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed first so no tick arrives while managers shut down, and
        // super.onDestroy runs last so managers still see a live activity.
        unregisterReceiver(pushReceiver);
        XAMain.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then each lifecycle manager gets the same request code, so managers
        // must tell their own requests apart by code.
        XAMain.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        XAMain.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // The exit dialog decides; no super, which would finish at once.
        XAMain.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to XALifeCycleExInterf managers, which are a different set from
        // the XALifeCycleInterf ones.
        XAMain.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        XAMain.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        XAMain.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // outState is passed on after super has filled it, so managers add their entries to the
        // same bundle the framework saves.
        XAMain.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The matching restore hands managers the bundle they wrote in onSaveInstanceState.
        XAMain.onRestoreInstanceState(savedInstanceState);
    }
}
