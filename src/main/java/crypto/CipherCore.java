package crypto;

/**
 * The code's own string hiding. Its decoder is deliberately not provided: decrypt refuses, so
 * CipherStringUtil.decryptText returns "".
 */
public class CipherCore {

    public static String decrypt(String code) {
        // Every call throws, whatever code is passed, null included.
        throw new UnsupportedOperationException("string decryption is not available");
    }
}
