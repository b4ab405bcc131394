/*
 * Wraps text encoding and decoding so that callers get strings back instead of exceptions.
 * Encoding goes through EncodeUtils.encode and decoding goes through CipherCore.decrypt.
 */
package com.common.common.utils;

import android.content.Context;

import crypto.CipherCore;

public class CipherStringUtil {

    public static String encryptText(String text) {
        try {
            return EncodeUtils.encode(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Any exception, including malformed input, is printed and turns into an empty string, so an
     * empty result may mean failure.
     */
    public static String decryptText(String code) {
        try {
            return CipherCore.decrypt(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String decryptWithContext(Context context, String content) {
        return decryptText(content);
    }
}
