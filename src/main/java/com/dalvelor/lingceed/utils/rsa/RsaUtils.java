package com.dalvelor.lingceed.utils.rsa;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the login and password fields with the portal's RSA public key before they are sent.
 */
public class RsaUtils {
    /** The portal's public key, X.509 SubjectPublicKeyInfo in Base64. */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQNwq3BVrpp4g/PYcsmVFuyaJEm0iYkXK1NWKXQGw0TPKe+22TswsN/djgtqyYZ/2uTOJ9uhWbAF8Xa1Eztff97/Gy9NDslzXcRrPurkHUalRDO/COE93lTXi3IUG7qVhO4zI/a/BT/ZFlDmOPerr5v5EizluQESF5Fx5usjleeQIDAQAB";
    /**
     * PKCS#1 v1.5 padding adds at least 11 bytes, so each plaintext must fit in the modulus length
     * minus 11. A 128-byte modulus, for example, takes at most 117 bytes.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * The key is parsed again on every call. A bad key string throws IllegalStateException at the
     * first call, not at class load.
     */
    public static PublicKey keyStrToPublicKey() {
        try {
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The data encrypted with the key, in Base64 without line breaks. */
    public static String encryptDataByPublicKey(byte[] data, PublicKey publicKey) {
        try {
            // The padding is random, so the same input gives a different result each time. Compare
            // results by decrypting, not by their Base64 text.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // NO_WRAP keeps the Base64 on one line, with no newline inside the form value.
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
