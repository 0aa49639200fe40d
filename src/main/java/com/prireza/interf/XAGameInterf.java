/*
 * XAMain sends account calls to the one implementation registered under the config's channel key.
 */
package com.prireza.interf;

import org.json.JSONObject;

/**
 * 渠道账号：登录、登出、退出
 */
public interface XAGameInterf {
    int getChannelFlag();

    void login(JSONObject jsonObject);

    void logout();

    void exit();
}
