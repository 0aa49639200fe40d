/*
 * Real-name notice page built from an "info" JSON string held in the fragment's arguments. Confirm
 * opens the real-name page through LoginSDKActivity.goRealNameFragment with the info's authState.
 * The later button closes the login UI through the host listener, unless identityBoxSwitch is 1;
 * then the button is hidden and only confirm remains.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.util.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名登记提示，info为登录返回的信息
 */
public class AuthenticationNoticeFragment extends BaseFragment {

    /**
     * Puts info in the arguments, which Android keeps when it recreates the fragment.
     */
    public static AuthenticationNoticeFragment newInstance(String info) {
        AuthenticationNoticeFragment fragment = new AuthenticationNoticeFragment();
        Bundle args = new Bundle();
        args.putString("info", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getLayout("yd_authentication"), container, false);
        JSONObject info;
        try {
            info = new JSONObject(getArguments().getString("info"));
        } catch (JSONException e) {
            // Falling back to an empty object makes authState and identityBoxSwitch read 0 and
            // userName "", so the later button stays available.
            info = new JSONObject();
        }
        // 0 when the key is missing; final so the click listener can use it.
        final int authState = info.optInt("authState");
        ((TextView) view.findViewById(ResUtils.getId("text_info"))).setText(
                info.optString("userName") + "，根据国家规定，游戏账号需要实名登记");
        view.findViewById(ResUtils.getId("btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginSDKActivity.goRealNameFragment(authState);
            }
        });
        View later = view.findViewById(ResUtils.getId("btn_back"));
        if (info.optInt("identityBoxSwitch") == 1) {//强制实名，不能稍后
            later.setVisibility(View.GONE);
        } else {
            later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set by the host through setOnLoginFragmentListener; true is
                    // passed as isForce.
                    mOnLoginFragmentListener.exit(true);
                }
            });
        }
        return view;
    }
}
