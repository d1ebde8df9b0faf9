/*
 * Hashes text to a lower-case hex MD5 string in one stateless call.
 */
package com.renvozo.business.ads.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class EncryptUtils {
    /** Lower-case hex MD5 of the text; "" for null. */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            // The text is encoded as UTF-8 before hashing, so the digest does not depend on the
            // device's default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two lower-case digits, so byte 0x0a becomes "0a" and the
                // 16-byte digest becomes 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Returns "" just as for null input, so callers cannot tell the two cases apart.
            return "";
        }
    }
}
