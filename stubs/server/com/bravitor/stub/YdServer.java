/*
 * Stand-in for the account and pay server, which is not rebuilt here: a small in-memory server on
 * com.sun.net.httpserver. It knows one app (the values of the res strings app_id and open_key),
 * refuses a request whose "sign" header is not the HMAC-SHA1 of its body under that key, and hands
 * POST /{action} to PayActions and AccountActions. Nothing is kept between runs.
 * Start: see README (port from the first argument, default the manifest's yd_server_url port).
 */
package com.bravitor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class YdServer {
    public static final String APP_ID = "10086";
    public static final String OPEN_KEY = "c2a7f1e04b9d";

    public final String baseUrl;
    public final PayActions pay;
    public final AccountActions account;
    private final HttpServer server;

    private YdServer(int port) throws Exception {
        baseUrl = "http://127.0.0.1:" + port;
        pay = new PayActions(this);
        account = new AccountActions(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(2));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                answer(exchange);
            }
        });
        server.start();
    }

    public static YdServer start(int port) throws Exception {
        return new YdServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) {
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            String text = buf.toString("UTF-8");
            String action = exchange.getRequestURI().getPath().substring(1);
            JSONObject body = new JSONObject(text);
            JSONObject reply;
            if (!APP_ID.equals(body.optString("appId"))
                    || !sign(text, OPEN_KEY).equals(exchange.getRequestHeaders().getFirst("sign"))) {
                reply = refuse(403, "sign error");
            } else {
                reply = pay.handle(action, body);
                if (reply == null) {
                    reply = account.handle(action, body);
                }
            }
            System.out.println("YdServer " + action + " " + text + " -> " + reply);
            byte[] out = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    /** A refusal that both the pay (statusCode) and the account (code) clients read. */
    static JSONObject refuse(int code, String message) throws Exception {
        JSONObject reply = new JSONObject();
        reply.put("statusCode", code);
        reply.put("statusInfo", message);
        reply.put("code", code);
        reply.put("message", message);
        return reply;
    }

    static String sign(String text, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((key + "&").getBytes("UTF8"), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes("UTF8")));
    }

    /** The port of the manifest's yd_server_url setting, where the SDK looks for this server. */
    public static int manifestPort() throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
        Matcher m = Pattern.compile("http://127\\.0\\.0\\.1:(\\d+)").matcher(manifest);
        m.find();
        return Integer.parseInt(m.group(1));
    }

    public static void main(String[] args) throws Exception {
        YdServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : manifestPort());
        System.out.println("YdServer listening on " + s.baseUrl);
    }
}
