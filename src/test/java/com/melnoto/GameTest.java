package com.melnoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.bravitor.account.YDAccount;
import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.stub.YdServer;
import com.prireza.main.XAMain;
import com.prireza.sdks.tapdb.TapDBManager;
import com.prireza.sdks.yd.YDManager;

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
import java.util.concurrent.Callable;

/** The game side, from the launcher: the game calls XAMain and hears back through UnityPlayer. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private YdServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        try {
            server = YdServer.start(YdServer.manifestPort());
        } catch (BindException e) {
            // the server stand-in started by the README command serves instead
        }
        // The managers are process singletons: give them this test's activity, and a YDManager not yet inited.
        YDManager.ydManager = null;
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static String log(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void start() throws Exception {
        assertTrue(log("TapDB").contains("(appId tapdb-demo, channel android, version 1.0)"));
        assertEquals("", log("Tracking"));
        initSdk();
        assertTrue(log("Tracking").contains("initWithKeyAndChannelId reyun-demo"));
    }

    @Test
    public void realNameAnswersFromCachedBirthdayElseOpensTheScreen() throws Exception {
        initSdk();
        YDAccount.mYDCallBack.onAuthenticationInfo("{\"birthday\":\"\"}");
        YDManager.callSDKRealName();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginSDKActivity.class.getName(), started.getComponent().getClassName());

        YDAccount.mYDCallBack.onAuthenticationInfo("{\"birthday\":\"2000-01-02\"}");
        ShadowLog.reset();
        YDManager.callSDKRealName();
        assertEquals("mSDK|sdkRealNameCallback|{\"type\":1,\"birthday\":\"2000-01-02\"}\n", log("UnityPlayer"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void logout() {
        initSdk();
        XAMain.logout();
        assertTrue(log("UnityPlayer").contains("mSDK|OnGameSdkCallback|{\"callbackType\":\"logout\"}"));
    }

    @Test
    public void exitFinishesOnlyWhenConfirmed() {
        initSdk();
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        XAMain.exit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapDbNeedsAppIdAndReportsChargesOnlyWithUwd1() throws Exception {
        TapDBManager tapDb = TapDBManager.sharedManager();
        assertFalse(tapDb.initParams(new JSONObject("{\"TapDBChannel\":\"c\"}")));
        JSONObject charge = new JSONObject("{\"eventType\":\"onChargeSuccess\",\"orderId\":\"o1\",\"product\":\"p\","
                + "\"amount\":600,\"currencyType\":\"CNY\",\"payment\":\"W\"}");
        assertTrue(tapDb.initParams(new JSONObject("{\"TapDBAppId\":\"a\",\"TapDBUWD\":2}")));
        tapDb.upload(charge);
        assertFalse(log("TapDB").contains("onCharge"));
        assertTrue(tapDb.initParams(new JSONObject("{\"TapDBAppId\":\"a\",\"TapDBUWD\":1}")));
        tapDb.upload(charge);
        assertTrue(log("TapDB").contains("onCharge o1 p 600 CNY W"));
    }
}
