/*
 * Plain integer constants: channel codes, with 0 meaning no channel, and numbered codes for the
 * lifecycle callbacks.
 */
package com.prireza.util;

public class XAConstants {
    public static final int CHANNEL_NONE = 0;
    //各渠道编号
    public static final int CHANNEL_BRAVITOR = 53;
    //生命周期
    public static final int onStart = 1;
    public static final int onResume = 2;
    public static final int onPause = 3;
    public static final int onStop = 4;
    public static final int onDestroy = 5;
    public static final int onRestart = 6;

    public static final int CHANNEL_TAPDB = 201;
}
