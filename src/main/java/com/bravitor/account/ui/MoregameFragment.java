/*
 * Shows the server's "/moregame" page in a web view inside the login flow. Its back button
 * replaces this screen with a new login screen. The orientation given to newInstance is kept only
 * to pass on to that login screen.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.ResUtils;

/**
 * 更多游戏页面
 */
public class MoregameFragment extends BaseFragment {

    private int orientation;

    public static MoregameFragment newInstance(int orientation) {
        MoregameFragment fragment = new MoregameFragment();
        fragment.orientation = orientation;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getLayout("yd_moregame"), container, false);
        WebView webView = (WebView) view.findViewById(ResUtils.getId("contenter"));
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        // The address is the manifest's server base plus "/moregame".
        webView.loadUrl(AccountUtils.getServerUrl(getActivity()) + "/moregame");
        view.findViewById(ResUtils.getId("yd_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back builds a new login screen instead of returning to an earlier one, so
                // earlier login input is not kept.
                mOnLoginFragmentListener.startFragment(LoginFragment.newInstance(orientation));
            }
        });
        return view;
    }
}
