/*
 * XAMain passes the parsed config to initParams and calls init only when it returns true, and it
 * uploads only while inited is true.
 */
package com.prireza.interf;

import org.json.JSONObject;

/**
 * 统计：读配置、初始化、上报事件
 */
public interface XAStatInterf {
    void init(JSONObject params);

    boolean initParams(JSONObject params);

    boolean inited();

    void upload(JSONObject jsonObject);
}
