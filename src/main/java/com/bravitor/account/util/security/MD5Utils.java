/*
 * Hex-encodes a message digest of a string's UTF-8 bytes; md5 fixes the algorithm to MD5 and
 * passes it to encrypt.
 */
package com.bravitor.account.util.security;

import java.security.MessageDigest;

/**
 * MD5的工具类
 */
public class MD5Utils {
	
	private static final String encryModel = "MD5";
	
	/**
	 * 哈希加密
	 */
	public static String encrypt(String encryModel, String plain){
	    String encrypted = "";
	    try{
	        MessageDigest digest = MessageDigest.getInstance(encryModel);
	        digest.update(plain.getBytes("UTF-8"));
	        StringBuffer hash = new StringBuffer();
	        byte[] temp = digest.digest();
	        int i, j;
	        for (i = 0; i < temp.length; i++){
	            // Masking turns a negative byte such as -1 into 255.
	            j = (int)temp[i] & 0xFF;
	            // Values below 16 get a leading zero so every byte gives two hex digits, e.g. 10
	            // becomes "0a".
	            if (j < 0x10){
                    hash.append('0');
                }
	            hash.append(Integer.toHexString(j));
	        }
	        encrypted = hash.toString();
	    } catch(Exception ex){
	    }
	    // Stays empty if the algorithm is unknown or plain is null, because the exception is
	    // swallowed.
	    return encrypted;
	}
	
	public static String md5(String str){
	    return encrypt(encryModel, str);
	}
}
