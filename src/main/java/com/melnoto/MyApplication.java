/*
 * An Application subclass built on YDApplication that also registers as its YDAppListener.
 * onCreate only defers to the parent, and the three proxy callbacks have empty bodies, so this
 * class adds no behaviour of its own.
 */
package com.melnoto;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.bravitor.account.YDAppListener;
import com.bravitor.account.YDApplication;

public class MyApplication extends YDApplication implements YDAppListener {
    @Override
    public void onCreate(){
        super.onCreate();

    }

    @Override
    public void onProxyAttachBaseContext(Application application, Context context) {

    }

    @Override
    public void onProxyCreate() {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration configuration) {

    }
}
