package com.bravitor.account.ui;

public class MoregameFragment extends BaseFragment {

    public static MoregameFragment newInstance(int orientation) {
        return new MoregameFragment();
    }
}
