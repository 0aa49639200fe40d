package com.bravitor.account.ui;

public class LoginFragment extends BaseFragment {

    public static LoginFragment newInstance(int orientation) {
        return new LoginFragment();
    }

    public void enableQuickLogin() {
    }
}
