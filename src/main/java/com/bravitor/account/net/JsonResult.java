/*
 * Holds one account request's type number, caller name, request body and raw reply, and reads code
 * and message from the reply once in the constructor. A reply that is not JSON, including the ""
 * used for network failures, leaves code at -1 and message null. isSuccess is true only for code
 * 200.
 */
package com.bravitor.account.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端请求的结果：请求类型、调用方、请求参数和应答内容
 */
public class JsonResult {
    private int type;
    private String caller;
    private JSONObject requestData;
    private String data;
    private int code = -1;
    private String message;

    public JsonResult(int type, String caller, JSONObject requestData, String data) {
        this.type = type;
        this.caller = caller;
        this.requestData = requestData;
        this.data = data;
        try {
            JSONObject json = new JSONObject(data);
            // A missing "code" also gives -1; optString gives "" for a missing "message".
            code = json.optInt("code", -1);
            message = json.optString("message");
        } catch (JSONException e) {
            // 应答不是JSON，code保持-1
        }
    }

    public int getType() {
        return type;
    }

    public String getCaller() {
        return caller;
    }

    public JSONObject getRequestData() {
        return requestData;
    }

    public String getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
