/*
 * Produces a fixed 32-character lowercase hex name from any string by hashing its UTF-8 bytes with
 * MD5.
 */
package com.obdevo.tv.util;

import java.security.MessageDigest;

/**
 * Turns any string into a name that is safe for a file: the hex MD5 of its UTF-8 bytes.
 */
public class FileNameEncoder {

    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes each byte a value from 0 to 255, so a negative byte
                // prints as two hex digits instead of a sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null text is hashed as the string "null". A missing MD5 or UTF-8 support surfaces
            // as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
