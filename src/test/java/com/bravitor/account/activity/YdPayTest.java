/*
 * Drives a whole YdPay payment inside Robolectric against a local YdServer. setUp starts the
 * server, builds a bare activity to act as the game and inits the SDK channel. It then blocks
 * until the device-activation flag is stored in preferences. payThrough takes one payment from
 * pay() through YdCheckoutActivity to the web pay activity. It checks the order the server
 * recorded, feeds back a chosen web result and returns the one code the listener got. The listener
 * and payThrough share the fields code and calls, which are reset before every payment.
 */
package com.bravitor.account.activity;

import static com.bravitor.account.TestUtils.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravitor.account.listener.OnYdPayListener;
import com.bravitor.account.net.HttpResponseHandler;
import com.bravitor.account.net.YdPayHttpUsage;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.stub.YdServer;
import com.ralviza.yida.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;


@RunWith(RobolectricTestRunner.class)
public class YdPayTest {
    private YdServer server;
    private Activity game;
    /**
     * Boxed so that null can mean no result yet; payThrough polls on it.
     */
    private Integer code;
    /**
     * Counts listener calls so each payment can be shown to report exactly once.
     */
    private int calls;
    private final OnYdPayListener listener = new OnYdPayListener() {
        public void onPayResult(int c, String message) {
            code = c;
            calls++;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = YdServer.start(YdServer.manifestPort());
        Application app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // isInitSucc is static and outlives a single test, so it is cleared first; only this run's
        // initChannel can then set it.
        YdPay.isInitSucc = false;
        YdPay.getInstance().initChannel(app, app.getString(R.string.app_id), app.getString(R.string.open_key));
        // initChannel finishes in the background; the stored activation flag shows the activation
        // round trip is done.
        waitFor(() -> PreferenceUtils.getPrefBoolean("is_device_active", false));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initChannelStoresChannelIdAndInitsSdk() {
        assertEquals("yd_test", PreferenceUtils.getPrefString("channelId", ""));
        assertTrue(YdPay.isInitSucc);
    }

    /** Pays through the checkout; the web pay answers webResult; returns the pay result code. */
    private int payThrough(int webResult, boolean paid) throws Exception {
        Thread.sleep(250);
        // Clears the shared listener state so this payment's result and call count are measured
        // alone.
        code = null;
        calls = 0;
        // The amount is in hundredths: 600 shows on the checkout as 6.00元, that is 600 / 100 with
        // two decimals.
        YdPay.getInstance().pay(game, "g1", "金币", "u1", "p1", 600, "", "role", listener);
        // pay only starts the checkout; Robolectric records the intent without launching it, so
        // the activity is built from it by hand.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(YdCheckoutActivity.class.getName(), intent.getComponent().getClassName());
        Activity checkout = Robolectric.buildActivity(YdCheckoutActivity.class, intent).setup().get();
        assertEquals("6.00元", ((TextView) checkout.findViewById(R.id.activity_user_order_info_price)).getText().toString());
        checkout.findViewById(R.id.pay_button).performClick();
        final ShadowActivity shadow = shadowOf(checkout);
        final Intent[] web = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the lambda stores the first
        // one found in web[0] and later polls stop on web[0] != null.
        waitFor(() -> web[0] != null || (web[0] = shadow.getNextStartedActivity()) != null);
        assertEquals("pay", web[0].getStringExtra("action"));
        String url = web[0].getStringExtra("url");
        assertTrue(url.startsWith(server.baseUrl + "/pay?orderNo="));
        assertEquals("W", web[0].getStringExtra("payWay"));
        // Everything after the first '=' is the order number; for base/pay?orderNo=T1 this gives
        // T1.
        String orderNo = url.substring(url.indexOf('=') + 1);
        JSONObject order = server.pay.orders.get(orderNo);
        assertEquals("g1", order.getString("outTradeNo"));
        assertEquals(600, order.getInt("amount"));
        // The checkout keeps the order number as a key of the pay_order JSON preference, which
        // queryPayResult later empties.
        assertTrue(new JSONObject(PreferenceUtils.getPrefString("pay_order", "{}")).has(orderNo));
        if (paid) {
            // Only the server's status decides success: with RESULT_PAY_FINISH an order left at
            // its stored status yields PAY_UNPAID, one set to 1 yields PAY_SUCC.
            order.put("status", 1);
        }
        // Hands the web activity's result back to the checkout as if the web page had closed with
        // it.
        shadow.receiveResult(web[0], webResult, null);
        waitFor(() -> code != null);
        // The pause and the main-looper idle give a late second callback time to arrive before
        // calls is checked to be exactly 1.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls);
        assertTrue(checkout.isFinishing());
        return code;
    }

    @Test
    public void payEndsInOneResultFromTheServer() throws Exception {
        // The same flow three times: finished but unpaid, finished and paid, and cancelled; each
        // must end in one listener call and a finishing checkout.
        assertEquals(YdCheckoutActivity.PAY_UNPAID, payThrough(YdWebPayActivity.RESULT_PAY_FINISH, false));
        assertEquals(YdCheckoutActivity.PAY_SUCC, payThrough(YdWebPayActivity.RESULT_PAY_FINISH, true));
        assertEquals(YdCheckoutActivity.PAY_CANCEL, payThrough(YdWebPayActivity.RESULT_PAY_CANCEL, false));
    }

    @Test
    public void webPayShowsAgreementAndSurvivesMissingIntentApp() {
        Activity web = Robolectric.buildActivity(YdWebPayActivity.class,
                new Intent().putExtra("action", "agreement")).setup().get();
        assertFalse(web.isFinishing());
        WebView view = web.findViewById(R.id.contenter);
        // With checkActivities(true), startActivity throws when no activity matches the intent, as
        // on a device without the named app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "intent://pay#Intent;scheme=nopay;package=com.none;end"));
        assertFalse(web.isFinishing());
    }

    @Test
    public void payWithBadArgumentsOpensNothing() {
        // An empty order id and a zero amount are each turned away before any activity starts.
        YdPay.getInstance().pay(game, "", "金币", "u1", "p1", 600, "", "role", listener);
        YdPay.getInstance().pay(game, "g1", "金币", "u1", "p1", 0, "", "role", listener);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void queryPayResultQueriesAndClearsPendingOrder() throws Exception {
        // A paid order of 600 on the server, plus a pending local entry for it under pay_order.
        server.pay.orders.put("t1", new JSONObject().put("orderNo", "t1").put("outTradeNo", "g1")
                .put("amount", 600).put("status", 1));
        PreferenceUtils.setPrefJsonNoWriteOver("pay_order", "t1", new JSONObject());
        YdPay.getInstance().queryPayResult();
        // The pending entry is already gone right after the call, while the payment report comes
        // later and is awaited through the log.
        assertEquals("{}", PreferenceUtils.getPrefString("pay_order", ""));
        // The report gives the price divided by 100: amount 600 becomes 6.0.
        waitFor(() -> ShadowLog.getLogsForTag("hz").stream()
                .anyMatch(l -> l.msg.equals("Tracking.setPayment price = 6.0")));
    }

    @Test
    public void wrongSignIsRefused() throws Exception {
        final String[] body = new String[1];
        // Signs with the key "wrong" in place of the app's key; a refusal may come as a body with
        // a statusCode or as an HTTP failure, and onFailure writes the latter in the same JSON
        // shape.
        YdPayHttpUsage.post("initSDK", new JSONObject(), YdServer.APP_ID, "wrong", new HttpResponseHandler(Looper.getMainLooper()) {
            public void onStart() {
            }

            public void onSuccess(String responseBody) {
                body[0] = responseBody;
            }

            public void onFailure(int statusCode) {
                body[0] = "{\"statusCode\":" + statusCode + "}";
            }
        });
        waitFor(() -> body[0] != null);
        assertNotEquals(200, new JSONObject(body[0]).getInt("statusCode"));
    }
}
