/*
 * Login-side listener; YDAccount uses onSuccess and onResult and leaves onError and onCancel
 * empty.
 */
package com.bravitor.account.listener;

/**
 * 登录、注册、实名结果回调
 */
public interface YDAccountCallback {
    void onSuccess(int code, YDAccountModel model);

    void onError(int code, int statusCode, String msg);

    void onCancel();

    void onResult(String data);
}
