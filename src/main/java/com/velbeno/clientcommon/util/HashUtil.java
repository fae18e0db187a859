/*
 * Hashes text with MD5 and renders digests as fixed-width hex; Md5Utils uses the same formatter.
 */
package com.velbeno.clientcommon.util;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * MD5 of the UTF-8 text, as 32 lower-case hex digits.
     */
    public static String hash(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return toHex(md5.digest(text.getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] digest) {
        // Signum 1 reads the bytes as a positive number, and %032x puts back the leading zeros
        // that BigInteger drops, so a digest starting with byte 0x0a still prints as "0a...".
        return String.format("%032x", new BigInteger(1, digest));
    }
}
