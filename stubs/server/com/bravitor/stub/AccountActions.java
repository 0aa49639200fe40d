/*
 * The account actions of the server stand-in (see YdServer and the account protocol): accounts,
 * one-use SMS codes (printed to the log instead of sent), real names, game uids, notice and share.
 */
package com.bravitor.stub;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AccountActions {
    /** uid -> {uid,userName,passwd,tel,token,authState,birthday} */
    public final Map<String, JSONObject> accounts = new HashMap<>();
    /** tel -> pending code */
    public final Map<String, String> codes = new HashMap<>();
    /** uid -> game uid */
    public final Map<String, String> gameUids = new HashMap<>();
    /** the account actions asked, in order */
    public final List<String> seen = new ArrayList<>();
    public String packageName = "com.ralviza.yida";
    public boolean identitySwitch = false;
    public int identityBoxSwitch = 0;
    public String noticeTitle = "公告";
    public String noticeContent = "<p>欢迎</p>";
    public String invitationUrl;
    public int invitationSwitch = 0;
    public String backgroundUrl;
    private final Random random = new Random();

    AccountActions(YdServer server) {
        invitationUrl = server.baseUrl + "/invite";
        backgroundUrl = server.baseUrl + "/share.png";
    }

    /** The answer to an account action, or null when the action is not an account action. */
    synchronized JSONObject handle(String action, JSONObject body) throws Exception {
        seen.add(action);
        String tel = body.optString("tel");
        JSONObject acc;
        switch (action) {
            case "login":
                acc = find(body.optString("userName"));
                if (acc == null || !acc.getString("passwd").equals(body.optString("passwd"))) {
                    return YdServer.refuse(400, "账号或密码错误");
                }
                return login(acc, 0);
            case "register":
                if (find(body.getString("userName")) != null) {
                    return YdServer.refuse(400, "账号已存在");
                }
                return ok(create(body.getString("userName"), body.getString("passwd"), ""), "uid", "userName");
            case "quickRegister":
                return ok(create(null, null, ""), "uid", "userName", "passwd");
            case "getCode":
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(tel, code);
                System.out.println("YdServer SMS to " + tel + ": " + code);
                return ok(null).put("message", "验证码已发送");
            case "telLogin":
                if (!codes.remove(tel, body.optString("code"))) {
                    return YdServer.refuse(400, "验证码错误");
                }
                acc = find(tel);
                int loginType = acc == null ? 1 : 0;
                if (acc == null) {
                    acc = create(null, null, tel);
                }
                return ok(acc, "userName", "passwd").put("loginType", loginType);
            case "retrieve":
                acc = find(tel);
                if (tel.isEmpty() || !codes.remove(tel, body.optString("code")) || acc == null) {
                    return YdServer.refuse(400, "手机号或验证码错误");
                }
                acc.put("passwd", body.getString("passwd"));
                return ok(acc, "uid", "userName");
            case "bindPhone":
                acc = accounts.get(body.optString("uid"));
                if (acc == null || find(tel) != null || !codes.remove(tel, body.optString("code"))) {
                    return YdServer.refuse(400, "手机号或验证码错误");
                }
                acc.put("tel", tel);
                return login(acc, 1);
            case "realName":
                acc = accounts.get(body.optString("uid"));
                String id = body.optString("idNumber");
                if (acc == null || id.length() != 18) {
                    return YdServer.refuse(400, "身份证格式不正确");
                }
                acc.put("authState", 1).put("birthday",
                        id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14));
                return ok(acc, "uid", "authState", "birthday");
            case "deviceActive":
                return packageName.equals(body.optString("packageName")) ? ok(null) : YdServer.refuse(403, "应用未登记");
            case "bindGameUserId":
                gameUids.put(body.optString("uid"), body.optString("gameUid"));
                return ok(null);
            case "notice":
                return ok(null).put("noticeTitle", noticeTitle).put("noticeContent", noticeContent);
            case "share":
                return ok(null).put("invitationUrl", invitationUrl).put("invitationSwitch", invitationSwitch)
                        .put("backgroundUrl", backgroundUrl);
            default:
                return null;
        }
    }

    /** The login answer, with a fresh token. */
    private JSONObject login(JSONObject acc, int loginType) throws Exception {
        acc.put("token", UUID.randomUUID().toString());
        return ok(acc, "uid", "userName", "tel", "passwd", "token", "authState", "birthday")
                .put("identitySwitch", identitySwitch).put("identityBoxSwitch", identityBoxSwitch)
                .put("loginType", loginType);
    }

    /** The account whose userName or (non-empty) tel is the given one. */
    private JSONObject find(String nameOrTel) {
        for (JSONObject acc : accounts.values()) {
            if (nameOrTel.equals(acc.optString("userName"))
                    || !nameOrTel.isEmpty() && nameOrTel.equals(acc.optString("tel"))) {
                return acc;
            }
        }
        return null;
    }

    /** A new account; a made-up name and password where none is given. */
    private JSONObject create(String userName, String passwd, String tel) throws Exception {
        String uid = String.valueOf(100001 + accounts.size());
        JSONObject acc = new JSONObject().put("uid", uid)
                .put("userName", userName != null ? userName : "yd" + uid)
                .put("passwd", passwd != null ? passwd : String.format("%08d", random.nextInt(100000000)))
                .put("tel", tel).put("token", UUID.randomUUID().toString()).put("authState", 0).put("birthday", "");
        accounts.put(uid, acc);
        return acc;
    }

    /** A success answer with the given fields of the account. */
    private static JSONObject ok(JSONObject acc, String... keys) throws Exception {
        JSONObject reply = new JSONObject().put("code", 200).put("message", "成功");
        for (String key : keys) {
            reply.put(key, acc.get(key));
        }
        return reply;
    }
}
