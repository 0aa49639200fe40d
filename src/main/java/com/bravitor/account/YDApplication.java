/*
 * Application base that forwards attachBaseContext, onCreate and configuration changes to the
 * subclass when the subclass also implements YDAppListener, each after the framework's own
 * handling. A subclass that does not implement it behaves as a plain Application.
 */
package com.bravitor.account;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 子类实现YDAppListener时，把生命周期转给它
 */
public class YDApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // super runs first, so the context is attached before the listener sees it.
        if (this instanceof YDAppListener) {
            ((YDAppListener) this).onProxyAttachBaseContext(this, base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (this instanceof YDAppListener) {
            ((YDAppListener) this).onProxyCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this instanceof YDAppListener) {
            ((YDAppListener) this).onProxyConfigurationChanged(newConfig);
        }
    }
}
