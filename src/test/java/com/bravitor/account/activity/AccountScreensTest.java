/*
 * Robolectric tests that drive LoginSDKActivity screens against a YdServer started fresh for each
 * test and seeded with two accounts, one with a phone and one without. Each test starts a flow
 * from a plain activity, builds the launched screen from the recorded intent, waits for the server
 * to see deviceActive, then types and clicks by view id. Outcomes are read from the server's
 * accounts, sent codes and seen requests, from the callback lists and from the latest toast.
 */
package com.bravitor.account.activity;

import static com.bravitor.account.TestUtils.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bravitor.account.listener.YDAccountCallback;
import com.bravitor.account.listener.YDAccountModel;
import com.bravitor.account.util.AccountUtils;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Retrieve, bind phone, real name notice and real name, from LoginSDKActivity as the game starts it. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private YdServer server;
    private Activity game;
    private LoginSDKActivity screen;
    /**
     * onSuccess appends every model whatever its code, so a size check also catches extra
     * successes such as one after binding.
     */
    private final List<YDAccountModel> logins = new ArrayList<>();
    /**
     * onResult payloads are kept as raw strings; the real-name test parses one as JSON.
     */
    private final List<String> results = new ArrayList<>();
    private final YDAccountCallback callback = new YDAccountCallback() {
        public void onSuccess(int code, YDAccountModel model) {
            logins.add(model);
        }
        public void onError(int code, int statusCode, String msg) {
        }
        public void onCancel() {
        }
        public void onResult(String data) {
            results.add(data);
        }
    };

    @Before
    public void setUp() throws Exception {
        // tearDown stops this server after each test, so the next test can start its own on the
        // same port.
        server = YdServer.start(YdServer.manifestPort());
        // uid 7 has a phone for the retrieve test; uid 8 has none, and the bind test expects a
        // bind screen after logging in as bob_1.
        account("7", "alice1", "13800000001");
        account("8", "bob_1", "");
        // A plain Activity plays the game that launches LoginSDKActivity.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void account(String uid, String name, String tel) throws Exception {
        // Every seeded account has password secret1, authState 0 and an empty birthday.
        server.account.accounts.put(uid, new JSONObject().put("uid", uid).put("userName", name)
                .put("passwd", "secret1").put("tel", tel).put("authState", 0).put("birthday", ""));
    }

    private void start() throws Exception {
        // login and realNameAuthentication only start an intent; the screen is built here from the
        // intent Robolectric recorded, so the static call must come first.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screen = Robolectric.buildActivity(LoginSDKActivity.class, intent).setup().get();
        // Waiting for deviceActive lets later checks of seen assume the startup request has
        // already been made.
        waitFor(() -> server.account.seen.contains("deviceActive"));
    }

    private void logIn(String name) throws Exception {
        LoginSDKActivity.login(game, YdServer.APP_ID, YdServer.OPEN_KEY, callback);
        start();
        type(R.id.username, name);
        type(R.id.password, "secret1");
        click(R.id.yd_login_in);
        // The wait is on the callback, because the answer comes from a background thread posting
        // to the main looper.
        waitFor(() -> !logins.isEmpty());
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    private void sendCode(String tel) throws Exception {
        type(R.id.phone, tel);
        click(R.id.btn_code);
        waitFor(() -> server.account.codes.containsKey(tel));
        // The code is read back from the server, which stores each sent code by phone number.
        type(R.id.verifyCode, server.account.codes.get(tel));
    }

    @Test
    public void retrieveSetsNewPasswordThatLogsIn() throws Exception {
        LoginSDKActivity.login(game, YdServer.APP_ID, YdServer.OPEN_KEY, callback);
        start();
        click(R.id.forget_password);
        // Idling the main looper lets the retrieve view replace the login view before its fields
        // are filled in.
        shadowOf(Looper.getMainLooper()).idle();
        sendCode("13800000001");
        type(R.id.password, "newpass1");
        type(R.id.txt_password, "newpass2");
        // The two passwords differ, so the screen must refuse locally: it shows a toast and sends
        // no retrieve request.
        click(R.id.btn_confirm);
        assertEquals(screen.getString(R.string.yd_retrieve_psw_input_different_from_pre),
                ShadowToast.getTextOfLatestToast());
        assertFalse(server.account.seen.contains("retrieve"));
        type(R.id.txt_password, "newpass1");
        click(R.id.btn_confirm);
        // After a successful retrieve the login view returns, detected by its login button
        // reappearing.
        waitFor(() -> screen.findViewById(R.id.yd_login_in) != null);
        assertEquals("newpass1", server.account.accounts.get("7").getString("passwd"));
        type(R.id.username, "alice1");
        type(R.id.password, "newpass1");
        click(R.id.yd_login_in);
        waitFor(() -> !logins.isEmpty());
        assertEquals("7", logins.get(0).getUid());
    }

    @Test
    public void bindAfterFirstLoginGivesAccountThePhone() throws Exception {
        logIn("bob_1");
        waitFor(() -> screen.findViewById(R.id.btn_bind) != null);
        sendCode("13900000002");
        click(R.id.btn_bind);
        // isFinishing shows that the bind step closed the screen, and a single success shows that
        // binding added no second one.
        waitFor(() -> screen.isFinishing());
        assertEquals("13900000002", server.account.accounts.get("8").getString("tel"));
        assertEquals(1, logins.size());
    }

    @Test
    public void forcedNoticeHasNoLaterAndLeadsToRealName() throws Exception {
        // With both switches on and box switch 1 the notice is compulsory: its back button is
        // hidden and confirm opens the real-name form.
        server.account.identitySwitch = true;
        server.account.identityBoxSwitch = 1;
        logIn("alice1");
        waitFor(() -> screen.findViewById(R.id.text_info) != null);
        assertEquals(View.GONE, screen.findViewById(R.id.btn_back).getVisibility());
        click(R.id.btn_confirm);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.findViewById(R.id.realname_number));
    }

    @Test
    public void realNameGivesBirthdayFromIdNumber() throws Exception {
        // realNameAuthentication takes no app id or key, so they are set on AccountUtils directly.
        AccountUtils.setAPPID(YdServer.APP_ID);
        AccountUtils.setOpenKey(YdServer.OPEN_KEY);
        LoginSDKActivity.realNameAuthentication(game, callback);
        // The flow needs a current account, which this entry gives it as uid 7 before the screen
        // starts.
        PreferenceUtils.setPrefString("cur_account", "{\"uid\":\"7\"}");
        start();
        click(R.id.btn_confirm);
        // Confirming with both fields empty only shows this toast.
        assertEquals("请输入姓名和身份证号", ShadowToast.getTextOfLatestToast());
        type(R.id.real_name, "张三");
        // Digits 7 to 14 of this number are 19900307, so the result's birthday is expected as
        // 1990-03-07.
        type(R.id.realname_number, "11010119900307123X");
        click(R.id.btn_confirm);
        waitFor(() -> !results.isEmpty());
        assertEquals("1990-03-07", new JSONObject(results.get(0)).getString("birthday"));
        assertTrue(screen.isFinishing());
    }
}
