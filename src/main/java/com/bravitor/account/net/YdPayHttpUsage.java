/*
 * Client for the SDK server. Each named call builds a JSON body and gives it to post, which sends
 * it on a new thread to the server URL followed by "/" and the action name, then reports through
 * the handler. post adds appId to the body and signs the exact text it sends with
 * GlobalSecurityUtils.getSign and the developer key, in a "sign" header. Only HTTP 200 gives
 * success with the UTF-8 body; other statuses give failure with that code, and any exception gives
 * failure with -1.
 */
package com.bravitor.account.net;

import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.DeviceUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.security.GlobalSecurityUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 支付服务端接口，请求体为JSON，以开发者密钥签名
 */
public class YdPayHttpUsage {

    public static void getChannelId(String appId, String developerKey, HttpResponseHandler handler) {
        post("getChannelId", new JSONObject(), appId, developerKey, handler);
    }

    public static void initSDK(String appId, String developerKey, HttpResponseHandler handler) {
        post("initSDK", new JSONObject(), appId, developerKey, handler);
    }

    public static void onEventCreateRole(String appId, String developerKey, String userId, String roleName,
                                         HttpResponseHandler handler) {
        try {
            JSONObject body = new JSONObject();
            body.put("userId", userId);
            body.put("roleName", roleName);
            post("createRole", body, appId, developerKey, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void orderResultQuery(String appId, String developerKey, String outTradeNo,
                                        HttpResponseHandler handler) {
        try {
            JSONObject body = new JSONObject();
            body.put("outTradeNo", outTradeNo);
            post("orderResultQuery", body, appId, developerKey, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下单，order为收银台的订单信息
     */
    public static void createOrder(String appId, String developerKey, JSONObject order, HttpResponseHandler handler) {
        post("createOrder", order, appId, developerKey, handler);
    }

    /**
     * 后台线程POST请求体到服务端的action，结果经handler回调
     */
    public static void post(final String action, final JSONObject body, final String appId, final String key,
                            final HttpResponseHandler handler) {
        // Read on the calling thread before the worker starts; action "createOrder" posts to the
        // base URL plus "/createOrder".
        final String url = AccountUtils.getServerUrl(PreferenceUtils.getContext()) + "/" + action;
        final String ua = DeviceUtils.getUa();
        // Posted before the thread starts, so onStart is queued ahead of any result.
        handler.sendStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Added to the caller's own object, so a body kept by the caller, such as the
                    // request in LoginServiceProxy's JsonResult, also carries appId afterwards.
                    body.put("appId", appId);
                    String text = body.toString();
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // 10 s each to connect and to read.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    // Computed from the same text written below, after appId is added, so the
                    // header matches the bytes sent.
                    conn.setRequestProperty("sign", GlobalSecurityUtils.getSign(text, key));
                    if (ua != null) {
                        conn.setRequestProperty("User-Agent", ua);
                    }
                    OutputStream out = conn.getOutputStream();
                    out.write(text.getBytes("UTF-8"));
                    out.close();
                    int status = conn.getResponseCode();
                    // Any status but 200, for example 500, reaches onFailure with that code, and
                    // the body is not read.
                    if (status != HttpURLConnection.HTTP_OK) {
                        handler.sendFailure(status);
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[4096];
                    int n;
                    while ((n = in.read(b)) > 0) {
                        buf.write(b, 0, n);
                    }
                    in.close();
                    handler.sendSuccess(buf.toString("UTF-8"));
                } catch (Exception e) {
                    // Covers bad URLs, timeouts, I/O and JSON errors alike.
                    handler.sendFailure(-1);
                }
            }
        }).start();
    }
}
