/*
 * Holder of account fields with plain getters and setters. YDAccount reads uid, token, birthday
 * and authState from it to build the login JSON it sends to the game.
 */
package com.bravitor.account.listener;

/**
 * 登录成功后回调给游戏的账号信息
 */
public class YDAccountModel {
    private String accountName;
    private String phoneNumber;
    private String password;
    private String uid;
    /**
     * A primitive int, so it reads 0 until set.
     */
    private int authState;
    private String birthday;
    /**
     * YDAccount keeps this as its own token and sends it to the game under "key".
     */
    private String token;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getAuthState() {
        return authState;
    }

    public void setAuthState(int authState) {
        this.authState = authState;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
