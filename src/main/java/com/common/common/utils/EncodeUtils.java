package com.common.common.utils;

import android.util.Base64;

import com.common.common.UserAppHelper;

import java.nio.charset.StandardCharsets;

/**
 * Encoding and signature of statistics uploads (the ENCODE_DATA and sign form fields).
 * <ul>
 * <li>{@link #encode}: standard Base64 (RFC 4648, with padding, no line breaks) of the UTF-8
 * bytes of the text; a server decodes ENCODE_DATA with a plain Base64 decoder.</li>
 * <li>{@link #sign}: lowercase hex MD5 of the UTF-8 bytes of the plain text followed by the
 * app's APP_KEY meta-data ("" when unset), i.e. md5(text + appKey).</li>
 * </ul>
 */
public class EncodeUtils {

    /**
     * NO_WRAP leaves out the line breaks that DEFAULT would add every 76 characters, so the field
     * is a single line; padding is kept.
     */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String sign(String text) {
        String key = AppIdUtils.getAppKey(UserAppHelper.curApp());
        // The key goes after the text, so text "a=1" with key "k" hashes "a=1k". A verifier must
        // build the same string, in the same order and the same UTF-8.
        return DeviceUtils.md5Hex((text + key).getBytes(StandardCharsets.UTF_8));
    }
}
