/*
 * Password-reset screen whose two actions share one handler. The code button needs only a valid
 * phone and requests a verification code. Confirm also checks the code, the new password and its
 * repeat, then calls the proxy's retrieve with tel, code and passwd. Checks reuse the login
 * screen's patterns and tip helper, and only the first failing check is shown. Back returns to a
 * new login screen.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.util.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：手机号、验证码、两次新密码
 */
public class RetrieveFragment extends BaseFragment implements View.OnClickListener {

    private EditText mPhone;
    private EditText mCode;
    private EditText mPassword;
    private EditText mPasswordAgain;

    /**
     * The orientation argument is not kept.
     */
    public static RetrieveFragment newInstance(int orientation) {
        return new RetrieveFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getLayout("yd_resetpassword"), container, false);
        mPhone = (EditText) view.findViewById(ResUtils.getId("phone"));
        mCode = (EditText) view.findViewById(ResUtils.getId("verifyCode"));
        mPassword = (EditText) view.findViewById(ResUtils.getId("password"));
        mPasswordAgain = (EditText) view.findViewById(ResUtils.getId("txt_password"));
        view.findViewById(ResUtils.getId("btn_code")).setOnClickListener(this);
        view.findViewById(ResUtils.getId("btn_confirm")).setOnClickListener(this);
        view.findViewById(ResUtils.getId("btn_back")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Back leaves before any input is read or checked.
        if (v.getId() == ResUtils.getId("btn_back")) {
            mOnLoginFragmentListener.startFragment(LoginFragment.newInstance(LoginSDKActivity.orientation));
            return;
        }
        // Any click other than back or confirm is treated as the code request.
        boolean confirm = v.getId() == ResUtils.getId("btn_confirm");
        String tel = mPhone.getText().toString().trim();
        String code = mCode.getText().toString().trim();
        // Passwords are not trimmed, unlike phone and code, so leading or trailing spaces make the
        // PSW match fail.
        String passwd = mPassword.getText().toString();
        String again = mPasswordAgain.getText().toString();
        String tip = LoginFragment.checkPhone(tel);
        // Order: code, empty password, password format, empty repeat, mismatch; e.g. "abc123"
        // repeated as "abc124" passes the first four and stops at the mismatch.
        if (tip == null && confirm) {
            if (!code.matches(LoginFragment.CODE)) {
                tip = "yd_retrieve_please_input_verificationcode";
            } else if (passwd.equals("")) {
                tip = "yd_retrieve_please_input_psw";
            } else if (!passwd.matches(LoginFragment.PSW)) {
                tip = "yd_retrieve_psw_input_error_tip";
            } else if (again.equals("")) {
                tip = "yd_retrieve_psw_input_again";
            } else if (!again.equals(passwd)) {
                tip = "yd_retrieve_psw_input_different_from_pre";
            }
        }
        if (tip != null) {
            LoginFragment.showTip(getActivity(), tip);
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("tel", tel);
            if (confirm) {
                json.put("code", code);
                // Only the first password is sent; the repeat is compared only here.
                json.put("passwd", passwd);
                LoginSDKActivity.mServiceProxy.retrieve(json.toString());
            } else {
                LoginSDKActivity.mServiceProxy.getCode(json.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
