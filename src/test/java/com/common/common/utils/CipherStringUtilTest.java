/*
 * Checks that encryptText returns Base64 of the UTF-8 text, non-ASCII characters included, and
 * that decryptText gives an empty string for that output.
 */
package com.common.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class CipherStringUtilTest {

    @Test
    public void encryptTextGivesTheUploadEncodingAndDecryptTextHasNoDecoder() {
        String text = "{\"event\":\"登录\"}";
        String encoded = CipherStringUtil.encryptText(text);
        // The upload encoding: what the statistics server decodes from ENCODE_DATA.
        assertEquals(text, new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8));
        assertEquals("", CipherStringUtil.decryptText(encoded));
    }
}
