/*
 * Real-name form. On confirm it trims the name and ID number and refuses if either is blank. It
 * then sends both, with the uid from the "cur_account" preference, as JSON through the service
 * proxy's realName call. The ID number gets no format check here.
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
import com.bravitor.account.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名登记：姓名和身份证号
 */
public class RealNameFragment extends BaseFragment {

    /**
     * The argument is not kept; every call gives a plain instance.
     */
    public static RealNameFragment newInstance(int authState) {
        return new RealNameFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getLayout("yd_realname"), container, false);
        // Locals are final so the click listener can capture them; no fields are needed.
        final EditText name = (EditText) view.findViewById(ResUtils.getId("real_name"));
        final EditText number = (EditText) view.findViewById(ResUtils.getId("realname_number"));
        view.findViewById(ResUtils.getId("btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String realName = name.getText().toString().trim();
                String idNumber = number.getText().toString().trim();
                // Only emptiness after trimming is checked; e.g. "  " counts as empty, and any
                // non-blank text is sent as typed.
                if (realName.equals("") || idNumber.equals("")) {
                    ToastUtils.showLong(getActivity(), "请输入姓名和身份证号");
                    return;
                }
                try {
                    // A missing "cur_account" parses "{}", and the request then carries an empty
                    // uid.
                    JSONObject account = new JSONObject(PreferenceUtils.getPrefString("cur_account", "{}"));
                    JSONObject json = new JSONObject();
                    json.put("uid", account.optString("uid"));
                    json.put("realName", realName);
                    json.put("idNumber", idNumber);
                    // This only sends the request; the reply is not handled in this class.
                    LoginSDKActivity.mServiceProxy.realName(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }
}
