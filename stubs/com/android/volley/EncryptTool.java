package com.android.volley;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Small stand-in for the encryption helper of the modified Volley the SDK was built with: the body
 * encryption of requests that use the framework encryption.
 */
public class EncryptTool {

    /**
     * Encrypts text (UTF-8) with AES/ECB and PKCS#7 padding (named PKCS5Padding in Java) under the
     * UTF-8 bytes of key (16 characters for AES-128), and returns the Base64 of the result.
     */
    public static String encryptDataWithAES_ECB_PKCS7Padding(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new IllegalStateException("AES encryption failed", e);
        }
    }
}
