/*
 * Checks SDK helpers that run on a Robolectric context or plain Java: the request signature and
 * MD5, JSON-valued preferences, the once-a-day check and the user-info backup file. setUp
 * initialises PreferenceUtils with the application, which the preference and date tests rely on.
 */
package com.bravitor.account.util;

import static org.junit.Assert.*;

import android.content.Context;

import com.bravitor.account.util.security.GlobalSecurityUtils;
import com.bravitor.account.util.security.MD5Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class PlumbingTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PreferenceUtils.initPreferenceUtils(context);
    }

    @Test
    public void signIsBase64OfHmacSha1WithAmpersandKey() throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        // getSign keys HMAC-SHA1 with the given key plus '&', so getSign(data, "k3y") must equal
        // the MAC keyed with k3y&.
        mac.init(new SecretKeySpec("k3y&".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // The basic Base64 encoder pads and adds no line breaks, so getSign must give exactly that
        // form.
        String expected = java.util.Base64.getEncoder().encodeToString(
                mac.doFinal("{\"appId\":\"1\"}".getBytes(StandardCharsets.UTF_8)));
        assertEquals(expected, GlobalSecurityUtils.getSign("{\"appId\":\"1\"}", "k3y"));
        // md5 must return 32 lower-case hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.md5("abc"));
    }

    @Test
    public void jsonPrefKeepsOtherEntriesAndRemovesOne() throws Exception {
        // setPrefJsonNoWriteOver merges one key into the JSON object stored under the preference:
        // other keys stay and a repeated key is replaced, so u1 goes from a to c while u2 keeps b.
        PreferenceUtils.setPrefJsonNoWriteOver("account_password", "u1", new JSONObject().put("p", "a"));
        PreferenceUtils.setPrefJsonNoWriteOver("account_password", "u2", new JSONObject().put("p", "b"));
        PreferenceUtils.setPrefJsonNoWriteOver("account_password", "u1", new JSONObject().put("p", "c"));
        JSONObject all = new JSONObject(PreferenceUtils.getPrefString("account_password", ""));
        assertEquals("c", all.getJSONObject("u1").getString("p"));
        assertEquals("b", all.getJSONObject("u2").getString("p"));
        // removeJsonKey drops only the named key from that stored object.
        PreferenceUtils.removeJsonKey("account_password", "u1");
        all = new JSONObject(PreferenceUtils.getPrefString("account_password", ""));
        assertFalse(all.has("u1"));
        assertTrue(all.has("u2"));
    }

    @Test
    public void notWorkingInOneDayIsTrueOncePerKeyAndDay() {
        // The first call for a key on a day is true and records the day; a second call is false,
        // and each key is tracked on its own.
        assertTrue(AppUtils.notWorkingInOneDay("login_date_u1"));
        assertFalse(AppUtils.notWorkingInOneDay("login_date_u1"));
        assertTrue(AppUtils.notWorkingInOneDay("login_date_u2"));
        // An old stored date, here 2000-01-01, makes the next call true again.
        PreferenceUtils.setPrefString("login_date_u1", "2000-01-01");
        assertTrue(AppUtils.notWorkingInOneDay("login_date_u1"));
    }

    @Test
    public void userInfoBackupIsWrittenAndRead() {
        // A backup file that does not exist yet reads as the empty string.
        assertEquals("", UserInfoUtils.readTxtFile(context, "y_uid"));
        // Written under the name y_uid in getUserInfoPath and read back with the Chinese text
        // unchanged.
        UserInfoUtils.writeTxtToFile("{\"u1\":{\"p\":\"恢复\"}}", UserInfoUtils.getUserInfoPath(context), "y_uid");
        assertEquals("{\"u1\":{\"p\":\"恢复\"}}", UserInfoUtils.readTxtFile(context, "y_uid"));
    }
}
