/*
 * Implemented by the host of the login fragments, which shows another fragment or closes the login
 * UI.
 */
package com.bravitor.account.listener;

import android.support.v4.app.Fragment;

/**
 * 登录页面的 fragment 通过它切换页面或关闭登录界面
 */
public interface OnLoginFragmentListener {
    void startFragment(Fragment fragment);

    void exit(boolean isForce);
}
