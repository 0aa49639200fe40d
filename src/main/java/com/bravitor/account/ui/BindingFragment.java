/*
 * Links a phone number to the stored account. It reads the phone and code fields and checks them
 * with the login screen's shared helpers, then passes a JSON request to the service proxy. The
 * code button needs only a valid phone and requests a verification code. The bind button also
 * needs a six-digit code and adds the uid from the saved "cur_account" JSON. The back button skips
 * binding by calling the listener's exit with true.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首次登录后绑定手机，结果按登录返回
 */
public class BindingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onCreateView; onClick reads both, so clicks depend on the view having been created.
     */
    private EditText mPhone;
    private EditText mCode;

    /**
     * The orientation argument is not kept; every call gives a plain instance.
     */
    public static BindingFragment newInstance(int orientation) {
        return new BindingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getLayout("yd_bangding"), container, false);
        mPhone = (EditText) view.findViewById(ResUtils.getId("phone"));
        mCode = (EditText) view.findViewById(ResUtils.getId("verifyCode"));
        view.findViewById(ResUtils.getId("btn_code")).setOnClickListener(this);
        view.findViewById(ResUtils.getId("btn_bind")).setOnClickListener(this);
        view.findViewById(ResUtils.getId("btn_back")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Back returns before any field is read, so it works with empty input.
        if (v.getId() == ResUtils.getId("btn_back")) {//下次再说
            mOnLoginFragmentListener.exit(true);
            return;
        }
        // Any click that is not back or bind is treated as the code button.
        boolean bind = v.getId() == ResUtils.getId("btn_bind");
        String tel = mPhone.getText().toString().trim();
        String code = mCode.getText().toString().trim();
        String tip = LoginFragment.checkPhone(tel);
        // The code is checked only when the phone passed and bind was pressed; e.g. "12345" fails
        // CODE (\d{6}) and "123456" passes.
        if (tip == null && bind && !code.matches(LoginFragment.CODE)) {
            tip = "yd_retrieve_please_input_verificationcode";
        }
        if (tip != null) {
            LoginFragment.showTip(getActivity(), tip);
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("tel", tel);
            if (bind) {
                // With no saved account the default "{}" makes optString("uid") return "", so the
                // request carries an empty uid.
                JSONObject account = new JSONObject(PreferenceUtils.getPrefString("cur_account", "{}"));
                json.put("uid", account.optString("uid"));
                json.put("code", code);
                LoginSDKActivity.mServiceProxy.bindPhone(json.toString());
            } else {
                LoginSDKActivity.mServiceProxy.getCode(json.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
