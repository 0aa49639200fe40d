/*
 * Receives a pay code and message; YDAccount wraps them in JSON for the game.
 */
package com.bravitor.account.listener;

/**
 * 支付结果回调
 */
public interface OnYdPayListener {
    void onPayResult(int code, String message);
}
