package com.bravitor.account.ui;

public class RetrieveFragment extends BaseFragment {

    public static RetrieveFragment newInstance(int orientation) {
        return new RetrieveFragment();
    }
}
