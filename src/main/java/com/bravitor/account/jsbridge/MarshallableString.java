/*
 * Wraps a string parameter for the page; toString returns it unchanged, null included.
 */
package com.bravitor.account.jsbridge;

/**
 * 交给页面的字符串参数
 */
public class MarshallableString {
    private String value;

    public MarshallableString(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
