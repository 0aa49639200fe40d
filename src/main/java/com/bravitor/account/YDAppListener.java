/*
 * Lifecycle hooks that YDApplication forwards when the Application subclass itself implements this
 * interface.
 */
package com.bravitor.account;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 由继承YDApplication的应用实现，接收应用的生命周期
 */
public interface YDAppListener {
    /**
     * Called after super.attachBaseContext, with the application and the base context it received.
     */
    void onProxyAttachBaseContext(Application application, Context context);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration configuration);
}
