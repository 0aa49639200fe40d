/*
 * Activity base that fixes the setup order: after super.onCreate, subclasses build views, then
 * load data, then attach listeners, so initEvent can rely on the first two having run.
 */
package com.bravitor.account.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 创建时依次调用 initView、initData、initEvent
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void initEvent();
}
