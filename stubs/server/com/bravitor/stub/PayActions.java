/*
 * The pay actions of the server stand-in (see YdServer): channel id, device init, roles, orders.
 * A billing stand-in: every order stays unpaid (status 0); only test code may set one paid.
 */
package com.bravitor.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayActions {
    private final YdServer server;
    public String channelId = "yd_test";
    /** Created roles: {userId, roleName}. */
    public final List<JSONObject> roles = new CopyOnWriteArrayList<JSONObject>();
    /** Orders by order number: {orderNo, outTradeNo (the game's orderId), amount, status}. */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();

    PayActions(YdServer server) {
        this.server = server;
    }

    /** The answer to a pay action, or null when the action is not a pay action. */
    synchronized JSONObject handle(String action, JSONObject body) throws Exception {
        if (action.equals("getChannelId")) {
            return ok(new JSONObject().put("channelId", channelId));
        } else if (action.equals("initSDK")) {
            return ok(new JSONObject());
        } else if (action.equals("createRole")) {
            roles.add(new JSONObject().put("userId", body.optString("userId"))
                    .put("roleName", body.optString("roleName")));
            return ok(new JSONObject());
        } else if (action.equals("createOrder")) {
            String orderNo = "yd" + System.currentTimeMillis() + orders.size();
            orders.put(orderNo, new JSONObject().put("orderNo", orderNo)
                    .put("outTradeNo", body.optString("orderId"))
                    .put("amount", body.optInt("price")).put("status", 0));
            return ok(new JSONObject().put("orderNo", orderNo)
                    .put("payUrl", server.baseUrl + "/pay?orderNo=" + orderNo));
        } else if (action.equals("orderResultQuery")) {
            JSONArray list = new JSONArray();
            JSONObject order = orders.get(body.optString("outTradeNo"));
            if (order != null) {
                list.put(order);
            }
            return new JSONObject().put("statusCode", 200).put("orders", list);
        }
        return null;
    }

    private static JSONObject ok(JSONObject content) throws Exception {
        return new JSONObject().put("statusCode", 200).put("statusInfo", "ok").put("content", content);
    }
}
