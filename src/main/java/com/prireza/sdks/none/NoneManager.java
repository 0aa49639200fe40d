/*
 * Game manager for a build without an account channel. It reports XAConstants.CHANNEL_NONE and
 * answers login, logout and exit only with an info log, sending nothing back to the game.
 */
package com.prireza.sdks.none;

import com.prireza.interf.XAGameInterf;
import com.prireza.util.XAConstants;
import com.prireza.util.XALog;

import org.json.JSONObject;

/**
 * 无渠道：没有账号系统
 */
public class NoneManager implements XAGameInterf {
    private static NoneManager xamanager = null;

    public static NoneManager sharedManager() {
        // Created on the first call; every later call returns the same instance.
        if (xamanager == null) {
            xamanager = new NoneManager();
        }
        return xamanager;
    }

    @Override
    public int getChannelFlag() {
        return XAConstants.CHANNEL_NONE;
    }

    @Override
    public void login(JSONObject jsonObject) {
        XALog.I("NoneManager login: channel has no account");
    }

    @Override
    public void logout() {
        XALog.I("NoneManager logout: channel has no account");
    }

    @Override
    public void exit() {
        XALog.I("NoneManager exit: channel has no account");
    }
}
