/*
 * Robolectric tests of the LoginSDKActivity login screen against a YdServer holding one account,
 * alice1 with uid 7 and password secret1. setUp launches the login flow from a plain activity,
 * builds the screen from the recorded intent and waits until YdPay.isInitSucc is true, so every
 * test starts after startup. Login-type successes are collected, and results are checked through
 * them, the server's accounts and codes, the account_password preference and the latest toast.
 */
package com.bravitor.account.activity;

import static com.bravitor.account.TestUtils.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravitor.account.listener.YDAccountCallback;
import com.bravitor.account.listener.YDAccountModel;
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
import java.util.Arrays;
import java.util.List;

/** Log in, quick register, register and phone login from LoginSDKActivity.login, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private YdServer server;
    private LoginSDKActivity screen;
    private final List<YDAccountModel> logins = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = YdServer.start(YdServer.manifestPort());
        server.account.accounts.put("7", new JSONObject().put("uid", "7").put("userName", "alice1")
                .put("passwd", "secret1").put("tel", "").put("authState", 0).put("birthday", ""));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        LoginSDKActivity.login(game, YdServer.APP_ID, YdServer.OPEN_KEY, new YDAccountCallback() {
            public void onSuccess(int code, YDAccountModel model) {
                // Only CALLBACK_TYPE_LOGIN successes are recorded, so other kinds of success never
                // end a wait.
                if (code == LoginSDKActivity.CALLBACK_TYPE_LOGIN) {
                    logins.add(model);
                }
            }
            public void onError(int code, int statusCode, String msg) {
            }
            public void onCancel() {
            }
            public void onResult(String data) {
            }
        });
        // The static flag is cleared before the screen is built, so the wait below sees the value
        // set by this screen's startup and not one left by an earlier test.
        YdPay.isInitSucc = false;
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screen = Robolectric.buildActivity(LoginSDKActivity.class, intent).setup().get();
        waitFor(() -> YdPay.isInitSucc);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    private boolean toasted(String text) {
        // Only the latest toast is compared, so a later toast hides an earlier one.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logInWithPickedSavedAccount() throws Exception {
        // Two saved accounts: uid 7 with a working password and uid 8 with only a name.
        PreferenceUtils.setPrefJsonNoWriteOver("account_password", "7",
                new JSONObject().put("userName", "alice1").put("passwd", "secret1"));
        PreferenceUtils.setPrefJsonNoWriteOver("account_password", "8", new JSONObject().put("userName", "old"));
        click(R.id.recoreded_username);
        // Clicking the field opens a popup list of saved accounts; the test takes child 0 as uid 7
        // and child 1 as uid 8.
        ViewGroup list = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Deleting entry 8 must also remove it from storage, which is checked at the end; picking
        // entry 0 then fills in alice1's fields.
        list.getChildAt(1).findViewById(R.id.item_delete_btn).performClick();
        list.getChildAt(0).performClick();
        click(R.id.yd_login_in);
        waitFor(() -> !logins.isEmpty());
        assertEquals("7", logins.get(0).getUid());
        // The returned token must equal the one the server stored for uid 7 on this login.
        assertEquals(server.account.accounts.get("7").getString("token"), logins.get(0).getToken());
        JSONObject saved = new JSONObject(PreferenceUtils.getPrefString("account_password", "{}"));
        // A successful login adds loginTime to the saved entry.
        assertTrue(saved.getJSONObject("7").has("loginTime"));
        assertFalse(saved.has("8"));
    }

    @Test
    public void wrongPasswordAndTakenNameAreRefused() throws Exception {
        type(R.id.username, "alice1");
        type(R.id.password, "secret2");
        click(R.id.yd_login_in);
        // The wait is needed because the refusal arrives from a background thread.
        waitFor(() -> toasted("账号或密码错误"));
        // Register reuses the typed alice1, so the server refuses a taken name and the account
        // count stays at 1.
        click(R.id.yd_regist);
        waitFor(() -> toasted("账号已存在"));
        assertTrue(logins.isEmpty());
        assertEquals(1, server.account.accounts.size());
    }

    @Test
    public void quickRegisterLogsInTheNewAccount() throws Exception {
        View quick = screen.findViewById(R.id.tourist_login);
        quick.performClick();
        // The button is disabled while the request is pending and enabled again once the answer
        // arrives.
        assertFalse(quick.isEnabled());
        waitFor(() -> !logins.isEmpty());
        assertTrue(quick.isEnabled());
        String uid = logins.get(0).getUid();
        // The generated name starts with yd, and the password saved locally must match the one the
        // server stored.
        assertTrue(logins.get(0).getAccountName().startsWith("yd"));
        JSONObject saved = new JSONObject(PreferenceUtils.getPrefString("account_password", "{}"));
        assertEquals(server.account.accounts.get(uid).getString("passwd"), saved.getJSONObject(uid).getString("passwd"));
    }

    @Test
    public void registerLogsInTheChosenName() throws Exception {
        type(R.id.username, "bob_42");
        type(R.id.password, "pass99");
        click(R.id.yd_regist);
        waitFor(() -> !logins.isEmpty());
        assertEquals("bob_42", logins.get(0).getAccountName());
        assertEquals("pass99", server.account.accounts.get(logins.get(0).getUid()).getString("passwd"));
    }

    @Test
    public void phoneLoginWithCode() throws Exception {
        type(R.id.phone, "13800000000");
        click(R.id.btn_code);
        waitFor(() -> server.account.codes.containsKey("13800000000"));
        type(R.id.verifyCode, server.account.codes.get("13800000000"));
        click(R.id.yd_verification);
        waitFor(() -> !logins.isEmpty());
        assertEquals("13800000000", logins.get(0).getPhoneNumber());
        // An empty codes map shows that the login used up the code.
        assertTrue(server.account.codes.isEmpty());
    }

    @Test
    public void emptyOrMalformedFieldIsRefusedWithoutRequest() throws Exception {
        // Each invalid click must show a toast without any request: empty username, then register
        // without a password, then a seven-digit phone.
        click(R.id.yd_login_in);
        assertTrue(toasted(screen.getString(R.string.yd_login_please_input_account)));
        type(R.id.username, "alice1");
        click(R.id.yd_regist);
        assertTrue(toasted(screen.getString(R.string.yd_regist_please_input_psw)));
        type(R.id.phone, "1380000");
        click(R.id.btn_code);
        assertTrue(toasted(screen.getString(R.string.yd_retrieve_phone_format_is_illegal)));
        // The sleep gives any request that was sent time to arrive before checking that
        // deviceActive is still the only one seen.
        Thread.sleep(300);
        assertEquals(Arrays.asList("deviceActive"), server.account.seen);
    }
}
