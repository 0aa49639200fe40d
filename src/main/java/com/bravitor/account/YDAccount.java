package com.bravitor.account;

import android.app.Activity;
import android.content.Intent;

/**
 * 游戏调用的入口：初始化、登录、支付、角色数据和生命周期
 */
public class YDAccount {
    public static YDCallBack mYDCallBack;

    public static YDAccount getInstance() {
        return new YDAccount();
    }

    public void init(Activity activity, String appId, String openKey, YDCallBack callBack) {
    }

    public void initReYun(Activity activity, String id) {
    }

    public void login(Activity activity) {
    }

    public void logout(Activity activity) {
    }

    public void exit() {
    }

    public void pay(Activity activity, String orderId, String orderName, String userId, String productNo,
                    int price, String userpara, String payTitle) {
    }

    public void submitExtraData(String json) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Intent intent) {
    }
}
