package com.bravitor.account.ui;

public class RealNameFragment extends BaseFragment {

    public static RealNameFragment newInstance(int authState) {
        return new RealNameFragment();
    }
}
