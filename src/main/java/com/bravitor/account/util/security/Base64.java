/*
 * Encodes bytes as Base64 with Android's encoder, without line breaks.
 */
package com.bravitor.account.util.security;

/**
 * Base64编码（标准字母表，不换行）
 */
public class Base64 {
    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }
}
