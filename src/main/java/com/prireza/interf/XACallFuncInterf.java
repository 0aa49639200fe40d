/*
 * Implemented by a game manager to answer XAMain.callFunc and XAMain.upUserInfo.
 */
package com.prireza.interf;

import org.json.JSONObject;

/**
 * 游戏调用的其他渠道功能
 */
public interface XACallFuncInterf {
    String callFunc(JSONObject jsonObject);

    void upUserInfo(JSONObject jsonObject);
}
