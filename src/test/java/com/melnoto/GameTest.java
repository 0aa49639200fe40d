/*
 * Exercises the game side in Robolectric: MainActivity and the tests call XAMain and the SDK
 * managers, and answers reach the game as UnitySendMessage calls, read back from the UnityPlayer
 * log tag. setUp tries to start YdServer, clears the YDManager singleton and hands both managers
 * the activity before setup runs onCreate. Tests that need the SDK first call initSdk to run the
 * delayed start. log and lastMessage turn the collected log lines into text and the last JSON
 * message.
 */
package com.melnoto;

import static com.bravitor.account.TestUtils.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bravitor.account.YDAccount;
import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.activity.YdCheckoutActivity;
import com.bravitor.account.activity.YdPay;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.stub.YdServer;
import com.prireza.main.XAMain;
import com.prireza.sdks.tapdb.TapDBManager;
import com.prireza.sdks.yd.YDManager;
import com.ralviza.yida.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.BindException;
import java.time.Duration;

/** The game side, from the launcher: the game calls XAMain and hears back through UnityPlayer. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private YdServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        try {
            // A BindException leaves server null, which tearDown allows for.
            server = YdServer.start(YdServer.manifestPort());
        } catch (BindException e) {
            // the server stand-in started by the README command serves instead
        }
        // The managers are process singletons: give them this test's activity, and a YDManager not yet inited.
        YDManager.ydManager = null;
        // The activity is handed over before setup, since setup runs onCreate, which already inits
        // TapDB (see start).
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        YDManager.sharedManager().setActivity(controller.get());
        TapDBManager.sharedManager().setActivity(controller.get());
        activity = controller.setup().get();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** The YD SDK starts a second after onCreate. */
    private void initSdk() {
        // Moves the main-looper clock one second and runs what was posted for that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Joins every message logged under the tag, oldest first, one per line.
     */
    private static String log(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void start() throws Exception {
        // TapDB is set up in onCreate, while Tracking is set up only once the one-second delay has
        // run.
        assertTrue(log("TapDB").contains("(appId tapdb-demo, channel android, version 1.0)"));
        assertEquals("", log("Tracking"));
        initSdk();
        assertTrue(log("Tracking").contains("initWithKeyAndChannelId reyun-demo"));
        // A receiver for the once-a-minute ACTION_TIME_TICK broadcast is registered on the
        // application.
        assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));
        // The channel id is stored in the background after init, hence the wait.
        waitFor(() -> "yd_test".equals(PreferenceUtils.getPrefString("channelId", "")));
    }

    /** The last message the game got. */
    private static JSONObject lastMessage() throws Exception {
        String text = log("UnityPlayer");
        // Each line is object|method|message plus '\n'; the last '|' before the trailing newline
        // starts the message, so mSDK|OnGameSdkCallback|{"callbackType":"logout"} gives
        // {"callbackType":"logout"}.
        return new JSONObject(text.substring(text.lastIndexOf("|", text.length() - 2) + 1));
    }

    @Test
    public void loginThroughTheScreens() throws Exception {
        // authState 1 and a birthday are given so the login message can be shown to carry both.
        server.account.accounts.put("7", new JSONObject().put("uid", "7").put("userName", "alice1")
                .put("passwd", "secret1").put("tel", "").put("authState", 1).put("birthday", "2000-01-02"));
        initSdk();
        XAMain.login(new JSONObject());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        LoginSDKActivity screen = Robolectric.buildActivity(LoginSDKActivity.class, intent).setup().get();
        // Waits until device activation has reached the server before logging in.
        waitFor(() -> server.account.seen.contains("deviceActive"));
        ((EditText) screen.findViewById(R.id.username)).setText("alice1");
        ((EditText) screen.findViewById(R.id.password)).setText("secret1");
        screen.findViewById(R.id.yd_login_in).performClick();
        waitFor(() -> log("UnityPlayer").contains("\"callbackType\":\"login\""));
        JSONObject login = lastMessage();
        assertEquals("7", login.getString("uid"));
        // key in the game's message is the token the server issued at this login.
        assertEquals(server.account.accounts.get("7").getString("token"), login.getString("key"));
        assertEquals("2000-01-02", login.getString("birthday"));
        assertEquals(1, login.getInt("authState"));
    }

    @Test
    public void workEndsInTheGamesWorkMessage() throws Exception {
        initSdk();
        // Pays only once init has succeeded and the channel id is stored, both of which land in
        // the background.
        waitFor(() -> YdPay.isInitSucc && !PreferenceUtils.getPrefString("channelId", "").isEmpty());
        // The price comes as the string 600; the productNo checked below is not in this JSON, so
        // the SDK sets it.
        XAMain.work(new JSONObject("{\"orderId\":\"g1\",\"orderName\":\"金币\",\"userId\":\"u1\",\"price\":\"600\","
                + "\"userpara\":\"\",\"payTitle\":\"role\"}"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("yida_gold", intent.getStringExtra("productNo"));
        // Backing out of the checkout still ends in a work message to the game.
        Robolectric.buildActivity(YdCheckoutActivity.class, intent).setup().get().onBackPressed();
        assertEquals("work", lastMessage().getString("callbackType"));
    }

    @Test
    public void createRoleReachesTheServerOnlyAfterInit() throws Exception {
        String role = "{\"eventType\":\"create_role\",\"roleId\":\"r1\",\"roleName\":\"%s\",\"roleLevel\":1,"
                + "\"roleVipLevel\":0,\"serverId\":\"s1\",\"serverName\":\"一服\",\"roleCreateTime\":1700000000}";
        // Sent before initSdk: this role must never reach the server, not even once init has run.
        XAMain.upload(new JSONObject(String.format(role, "early")));
        initSdk();
        XAMain.upload(new JSONObject(String.format(role, "late")));
        waitFor(() -> !server.pay.roles.isEmpty());
        // Leaves time for a late or queued upload to arrive before the count is checked.
        Thread.sleep(100);
        assertEquals(1, server.pay.roles.size());
        // The server records each role as userId, taken from roleId, plus roleName.
        assertEquals("{\"userId\":\"r1\",\"roleName\":\"late\"}", server.pay.roles.get(0).toString());
    }

    @Test
    public void realNameAnswersFromCachedBirthdayElseOpensTheScreen() throws Exception {
        initSdk();
        // An empty cached birthday counts as not verified, so real name opens LoginSDKActivity.
        YDAccount.mYDCallBack.onAuthenticationInfo("{\"birthday\":\"\"}");
        YDManager.callSDKRealName();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginSDKActivity.class.getName(), started.getComponent().getClassName());

        // With a birthday cached, real name answers the game at once with type 1 and opens no
        // screen.
        YDAccount.mYDCallBack.onAuthenticationInfo("{\"birthday\":\"2000-01-02\"}");
        ShadowLog.reset();
        YDManager.callSDKRealName();
        assertEquals("mSDK|sdkRealNameCallback|{\"type\":1,\"birthday\":\"2000-01-02\"}\n", log("UnityPlayer"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void logout() {
        initSdk();
        // Even without a login, logout sends the game a logout message.
        XAMain.logout();
        assertTrue(log("UnityPlayer").contains("mSDK|OnGameSdkCallback|{\"callbackType\":\"logout\"}"));
    }

    @Test
    public void exitFinishesOnlyWhenConfirmed() {
        initSdk();
        // Back shows a confirm dialog; its negative button keeps the game running.
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // Exit also asks for confirmation, and only the positive button finishes the activity.
        XAMain.exit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapDbNeedsAppIdAndReportsChargesOnlyWithUwd1() throws Exception {
        TapDBManager tapDb = TapDBManager.sharedManager();
        // Without TapDBAppId, initParams fails.
        assertFalse(tapDb.initParams(new JSONObject("{\"TapDBChannel\":\"c\"}")));
        JSONObject charge = new JSONObject("{\"eventType\":\"onChargeSuccess\",\"orderId\":\"o1\",\"product\":\"p\","
                + "\"amount\":600,\"currencyType\":\"CNY\",\"payment\":\"W\"}");
        // With TapDBUWD 2 a charge is not passed to TapDB.onCharge; with 1 it is, with order id,
        // product, amount, currency and payment in that order.
        assertTrue(tapDb.initParams(new JSONObject("{\"TapDBAppId\":\"a\",\"TapDBUWD\":2}")));
        tapDb.upload(charge);
        assertFalse(log("TapDB").contains("onCharge"));
        assertTrue(tapDb.initParams(new JSONObject("{\"TapDBAppId\":\"a\",\"TapDBUWD\":1}")));
        tapDb.upload(charge);
        assertTrue(log("TapDB").contains("onCharge o1 p 600 CNY W"));
    }
}
