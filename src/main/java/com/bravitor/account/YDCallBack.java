/*
 * Results the SDK gives the game as strings; YDAccount builds them as JSON for init, login and
 * pay.
 */
package com.bravitor.account;

/**
 * SDK 回调给游戏的结果
 */
public interface YDCallBack {
    void onInitResult(String data);

    void onSwitchAccount();

    void onLogout();

    void onLoginResult(String data);

    void onPayResult(String result);

    void onAuthenticationInfo(String data);
}
