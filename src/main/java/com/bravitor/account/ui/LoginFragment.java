/*
 * Login screen that takes account, password, phone and code input. It checks the input against the
 * patterns below and sends JSON requests through the activity's static service proxy. onClick
 * reads all four fields on each click and dispatches on the view id. The check helpers return the
 * name of a string resource instead of text, the first failing check wins, and showTip shows it as
 * a toast. Saved accounts live in the "account_password" preference as a JSON object keyed by uid,
 * which showAccounts lists in a popup.
 */
package com.bravitor.account.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.ToastUtils;
import com.ralviza.yida.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 登录页：账号密码登录、已保存账号、注册、快速注册、手机号验证码登录
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Account name: 4 to 16 word characters (letters, digits, underscore); e.g. "ab_1" passes and
     * "abc" fails.
     */
    private static final String NAME = "\\w{4,16}";
    /**
     * Password: 6 to 16 ASCII letters or digits, no symbols; reused by the reset screen.
     */
    static final String PSW = "[A-Za-z0-9]{6,16}";
    /**
     * Verification code: exactly six digits; reused by the bind and reset screens.
     */
    static final String CODE = "\\d{6}";

    /**
     * Set in onCreateView; onClick and showAccounts read them, so both need the view to exist.
     */
    private transient EditText username, password, phone, verifyCode;
    private transient View quickLogin;

    /**
     * The orientation argument is not kept.
     */
    public static LoginFragment newInstance(int orientation) {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yd_login, container, false);
        username = (EditText) view.findViewById(R.id.username);
        password = (EditText) view.findViewById(R.id.password);
        phone = (EditText) view.findViewById(R.id.phone);
        verifyCode = (EditText) view.findViewById(R.id.verifyCode);
        quickLogin = view.findViewById(R.id.tourist_login);
        // Every listed id must exist in the layout, or findViewById returns null and setting the
        // listener throws.
        int[] buttons = {R.id.yd_login_in, R.id.yd_regist, R.id.tourist_login, R.id.btn_code,
                R.id.yd_verification, R.id.forget_password, R.id.more_game, R.id.recoreded_username};
        for (int id : buttons) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    /**
     * Counterpart to the disable in the tourist_login branch: the button stays disabled until this
     * is called. quickLogin is null before onCreateView.
     */
    public void enableQuickLogin() {
        quickLogin.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // All four fields are read on every click, even for buttons that use none of them.
        String name = username.getText().toString().trim();
        String pwd = password.getText().toString().trim();
        String tel = phone.getText().toString().trim();
        String code = verifyCode.getText().toString().trim();
        String tip = null;
        // One body serves every branch; only one case runs per click, so each request holds only
        // its own keys.
        JSONObject body = new JSONObject();
        try {
            switch (v.getId()) {
                case R.id.yd_login_in:
                    // first keeps the account tip when one is set, so the password is reported
                    // only after the name passes; e.g. an empty name with a bad password shows
                    // only the empty-name tip.
                    tip = first(check(name, NAME, "yd_login_please_input_account", "yd_login_account_input_error_tip"),
                            check(pwd, PSW, "yd_login_please_input_psw", "yd_login_psw_input_error_tip"));
                    if (tip == null) {
                        LoginSDKActivity.mServiceProxy.login(body.put("userName", name).put("passwd", pwd).toString(), "login");
                    }
                    break;
                case R.id.yd_regist:
                    // Registration uses the same tip for an empty name and a badly formed name.
                    tip = first(check(name, NAME, "yd_regist_account_input_error_tip", "yd_regist_account_input_error_tip"),
                            check(pwd, PSW, "yd_regist_please_input_psw", "yd_regist_psw_input_error_tip"));
                    if (tip == null) {
                        // Registration sends the login fields plus loginType 0.
                        LoginSDKActivity.mServiceProxy.register(body.put("userName", name).put("passwd", pwd)
                                .put("loginType", 0).toString());
                    }
                    break;
                case R.id.tourist_login:
                    // 应答回来前不可再点
                    v.setEnabled(false);
                    LoginSDKActivity.mServiceProxy.quickRegister();
                    break;
                case R.id.btn_code:
                    tip = checkPhone(tel);
                    if (tip == null) {
                        LoginSDKActivity.mServiceProxy.getCode(body.put("tel", tel).toString());
                    }
                    break;
                case R.id.yd_verification:
                    // Phone is checked before the code; both tips for the code are the same
                    // string.
                    tip = first(checkPhone(tel),
                            check(code, CODE, "yd_retrieve_please_input_verificationcode", "yd_retrieve_please_input_verificationcode"));
                    if (tip == null) {
                        LoginSDKActivity.mServiceProxy.telLogin(body.put("tel", tel).put("code", code).toString());
                    }
                    break;
                case R.id.forget_password:
                    // Opens the reset screen with the activity's static orientation.
                    mOnLoginFragmentListener.startFragment(RetrieveFragment.newInstance(LoginSDKActivity.orientation));
                    break;
                case R.id.more_game:
                    mOnLoginFragmentListener.startFragment(MoregameFragment.newInstance(LoginSDKActivity.orientation));
                    break;
                case R.id.recoreded_username:
                    showAccounts();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The tip is shown after the switch, so all branches share one toast path; a JSONException
        // ends its branch, but a tip already computed is still shown.
        if (tip != null) {
            showTip(getActivity(), tip);
        }
    }

    /**
     * 空值或格式不对时返回对应提示的名字，否则返回null
     */
    private static String check(String value, String regex, String emptyTip, String errorTip) {
        // An empty value gives emptyTip; otherwise String.matches (whole-string match) decides.
        // E.g. check("", NAME, …) returns emptyTip, "abc" returns errorTip, "abcd" returns null.
        return value.isEmpty() ? emptyTip : value.matches(regex) ? null : errorTip;
    }

    /**
     * 手机号为空或格式不对时返回提示的字符串名，否则null
     */
    static String checkPhone(String tel) {
        // Pattern is "1" followed by ten digits, 11 digits in all; "13800000000" passes and
        // "23800000000" fails.
        return check(tel, "1\\d{10}", "yd_retrieve_phone_num_can_not_be_null", "yd_retrieve_phone_format_is_illegal");
    }

    /**
     * Looks up the resource by name through ResUtils and shows its text as a long toast; context
     * must be non-null, so callers pass getActivity() only while attached.
     */
    static void showTip(Context context, String name) {
        ToastUtils.showLong(context, context.getString(ResUtils.getString(name)));
    }

    /**
     * Both arguments are evaluated before the call, so both checks run, but only the earlier
     * failure is returned.
     */
    private static String first(String tip, String nextTip) {
        return tip != null ? tip : nextTip;
    }

    /**
     * 已保存账号的下拉列表：点一项填入账号密码，点删除去掉该账号
     */
    private void showAccounts() throws JSONException {
        // Each value is an object with userName and passwd; its key is the uid used for deletion.
        JSONObject accounts = new JSONObject(PreferenceUtils.getPrefString("account_password", "{}"));
        final LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        // The popup is as wide as the username field and is focusable.
        final PopupWindow popup = new PopupWindow(list, username.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Iterator<String> uids = accounts.keys();
        while (uids.hasNext()) {
            final String uid = uids.next();
            // getJSONObject throws if a value is not an object, which ends the listing through
            // onClick's catch before the popup is shown.
            final JSONObject account = accounts.getJSONObject(uid);
            final View item = LayoutInflater.from(getActivity()).inflate(R.layout.yd_userinfo_item, list, false);
            ((TextView) item.findViewById(R.id.item_userid)).setText(account.optString("userName"));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    username.setText(account.optString("userName"));
                    password.setText(account.optString("passwd"));
                    popup.dismiss();
                }
            });
            item.findViewById(R.id.item_delete_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting removes the stored entry by uid and removes its row, but leaves the
                    // popup open.
                    PreferenceUtils.removeJsonKey("account_password", uid);
                    list.removeView(item);
                }
            });
            list.addView(item);
        }
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Shown below the username field; with no saved accounts the popup holds no rows.
        popup.showAsDropDown(username);
    }
}
