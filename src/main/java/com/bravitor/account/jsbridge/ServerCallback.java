/*
 * Receives the name of the page's callback method and the reply to pass back to it.
 */
package com.bravitor.account.jsbridge;

/**
 * 把服务端的应答交回页面的回调方法
 */
public interface ServerCallback {
    void invoke(String callbackMethod, MarshallableString param);
}
