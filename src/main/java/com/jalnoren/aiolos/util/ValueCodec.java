/*
 * Encodes and decodes strings as single-line Base64 of their UTF-8 bytes, and null or empty
 * strings pass through both methods unchanged. For example, "ab" encodes to "YWI=" and decodes
 * back to "ab".
 */
package com.jalnoren.aiolos.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Reversible text encoding of stored values: Base64 of the UTF-8 bytes.
 */
public class ValueCodec {

    public static String encode(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
