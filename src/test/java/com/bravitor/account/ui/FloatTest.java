/*
 * Tests the in-game float ball, its menu, the user-centre page, the share ball and the more-games
 * page in Robolectric against a local YdServer. setUp seeds account 7 and turns the server's
 * invitation switch on. It rebuilds MainActivity with a cleared YDManager and logs in through
 * LoginSDKActivity. It then waits until both balls sit on the game's window. Tests find views on
 * the game's decor view, so a view that has been removed reads as null.
 */
package com.bravitor.account.ui;

import static com.bravitor.account.TestUtils.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.stub.YdServer;
import com.melnoto.MainActivity;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Float ball, user centre and share ball over the game, after a login from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class FloatTest {
    private YdServer server;
    private Activity game;
    private LoginSDKActivity screen;

    @Before
    public void setUp() throws Exception {
        server = YdServer.start(YdServer.manifestPort());
        server.account.invitationSwitch = 1;
        server.account.accounts.put("7", new JSONObject().put("uid", "7").put("userName", "alice1")
                .put("passwd", "secret1").put("tel", "").put("authState", 0).put("birthday", ""));
        // YDManager is held in a static field; clearing it and giving both managers the new
        // activity before setup keeps an earlier test's activity out.
        YDManager.ydManager = null;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        YDManager.sharedManager().setActivity(controller.get());
        TapDBManager.sharedManager().setActivity(controller.get());
        game = controller.setup().get();
        // Moves the main-looper clock on one second so the SDK's delayed start runs before login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        XAMain.login(new JSONObject());
        // XAMain.login only starts LoginSDKActivity; the recorded intent is used to build the
        // screen by hand.
        Intent intent = shadowOf(game).getNextStartedActivity();
        screen = Robolectric.buildActivity(LoginSDKActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.username)).setText("alice1");
        ((EditText) screen.findViewById(R.id.password)).setText("secret1");
        // The login answer comes back in the background and the balls are added afterwards, hence
        // the polling wait that follows.
        screen.findViewById(R.id.yd_login_in).performClick();
        waitFor(() -> find(R.id.iv_float) != null && find(R.id.iv_share_float) != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Searches only the game's window; views of other activities, such as the login screen, are
     * not found here.
     */
    private View find(int id) {
        return game.getWindow().getDecorView().findViewById(id);
    }

    /** Taps the ball, then the menu item at index (centre, switch, log out, hide). */
    private void menu(int index) {
        // The menu (yd_float) must exist as soon as the ball is clicked, because its child at
        // index is clicked right after.
        find(R.id.iv_float).performClick();
        ((ViewGroup) find(R.id.yd_float)).getChildAt(index).performClick();
        // Runs posted work, such as view removals, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void userCentreShowsPageAnswersRequestAndCloses() throws Exception {
        menu(0);
        // The user centre puts its WebView as the first child of web_view_container.
        final WebView page = (WebView) ((ViewGroup) find(R.id.web_view_container)).getChildAt(0);
        // The URL carries uid 7 and the token the server issued at this login, so it is read from
        // the server's account each time.
        assertEquals(server.baseUrl + "/usercenter?uid=7&token=" + server.account.accounts.get("7").getString("token"),
                shadowOf(page).getLastLoadedUrl());
        // The object registered under the JavaScript name ydsdk; calling it directly does what the
        // page's script would.
        UserCenterWebView.JsBridge bridge = (UserCenterWebView.JsBridge) shadowOf(page).getJavascriptInterface("ydsdk");
        // request(action, JSON body, callback) sends the action to the server and answers by
        // loading a javascript: URL that calls onNotice with the reply as a quoted string.
        bridge.request("notice", "{\"uid\":\"7\"}", "onNotice");
        waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:onNotice(\""));
        // The argument is a JSON string literal, so it is wrapped as {"a": ...} to unescape it,
        // then parsed again; javascript:onNotice("{\"code\":200}") becomes the object
        // {"code":200}, and the trailing ')' is stripped first.
        JSONObject answer = new JSONObject(new JSONObject("{\"a\":" + shadowOf(page).getLastLoadedUrl()
                .substring("javascript:onNotice(".length()).replaceAll("\\)$", "") + "}").getString("a"));
        assertEquals("<p>欢迎</p>", answer.getString("noticeContent"));
        // close takes the container off the window once the looper has run.
        bridge.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(R.id.web_view_container));
    }

    @Test
    public void switchAccountTellsTheGameLogoutWithSwitch() {
        // Drops earlier log lines so the UnityPlayer tag holds only what switching sends.
        ShadowLog.reset();
        menu(1);
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            log.append(item.msg).append('\n');
        }
        // Switching sends exactly one message to the game, a logout with switch true, and removes
        // the ball.
        assertEquals("mSDK|OnGameSdkCallback|{\"callbackType\":\"logout\",\"switch\":true}\n", log.toString());
        assertNull(find(R.id.iv_float));
    }

    @Test
    public void hideRemovesTheBall() {
        // Index 3 hides only the float ball; the share ball stays.
        menu(3);
        assertNull(find(R.id.iv_float));
        assertNotNull(find(R.id.iv_share_float));
    }

    @Test
    public void sharePanelCopiesTheInvitationUrl() {
        find(R.id.iv_share_float).performClick();
        assertEquals(server.account.invitationUrl, ((TextView) find(R.id.yd_copy_text)).getText().toString());
        // The share background URL is kept as the tag of the copy text's parent view.
        assertEquals(server.account.backgroundUrl, ((View) find(R.id.yd_copy_text).getParent()).getTag());
        find(R.id.yd_copy_btn).performClick();
        ClipboardManager cm = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.account.invitationUrl, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邀请链接已复制", ShadowToast.getTextOfLatestToast());
        find(R.id.close).performClick();
        assertNull(find(R.id.yd_copy_text));
    }

    @Test
    public void moreGamesPageGoesBackToLogin() {
        // The more-games fragment is opened on the login screen, not on the game, so its views are
        // found through screen.
        screen.startFragment(MoregameFragment.newInstance(0));
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = (WebView) screen.findViewById(R.id.contenter);
        assertEquals(server.baseUrl + "/moregame", shadowOf(page).getLastLoadedUrl());
        // Back must return to the login form, whose login button is found again.
        screen.findViewById(R.id.yd_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.findViewById(R.id.yd_login_in));
    }
}
