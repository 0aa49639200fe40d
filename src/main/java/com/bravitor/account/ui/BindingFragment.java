package com.bravitor.account.ui;

public class BindingFragment extends BaseFragment {

    public static BindingFragment newInstance(int orientation) {
        return new BindingFragment();
    }
}
