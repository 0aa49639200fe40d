/*
 * Fired on an account switch; YDAccount registers one that calls the game's onSwitchAccount.
 */
package com.bravitor.account.listener;

/**
 * 切换账号回调
 */
public interface YDAccountSwitchCallback {
    void onSwitchUser();
}
