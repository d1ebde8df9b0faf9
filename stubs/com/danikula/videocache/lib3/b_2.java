// Stand-in for the video-cache library's key helper (a renamed fork of danikula's videocache,
// served by no registry): b digests a url with md5, a writes the digest as hex.
package com.danikula.videocache.lib3;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class b_2 {
    public static byte[] b(String url) {
        try {
            return MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String a(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte x : digest) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
