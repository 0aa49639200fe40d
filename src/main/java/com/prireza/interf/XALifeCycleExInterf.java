/*
 * XAMain forwards these two callbacks to every registered implementation, separately from
 * XALifeCycleInterf.
 */
package com.prireza.interf;

/**
 * 游戏 Activity 的其他回调
 */
public interface XALifeCycleExInterf {
    void onWindowFocusChanged(boolean hasFocus);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
