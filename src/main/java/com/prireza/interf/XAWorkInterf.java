package com.prireza.interf;

import org.json.JSONObject;

/**
 * 支付：先 workParams 设参数，再 work
 */
public interface XAWorkInterf {
    void work();

    boolean workParams(JSONObject jsonObject);
}
