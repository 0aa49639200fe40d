package com.bravitor.account.ui;

public class AuthenticationNoticeFragment extends BaseFragment {

    public static AuthenticationNoticeFragment newInstance(String info) {
        return new AuthenticationNoticeFragment();
    }
}
