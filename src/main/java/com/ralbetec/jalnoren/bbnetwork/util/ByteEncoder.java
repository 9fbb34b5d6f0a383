package com.ralbetec.jalnoren.bbnetwork.util;

import android.util.Base64;

/**
 * Base64 on one line, fit for a header value.
 */
public class ByteEncoder {

    public static String encode(byte[] bytes) {
        // NO_WRAP leaves out the line breaks that Base64 would add every 76 characters, which a
        // header value cannot hold.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
