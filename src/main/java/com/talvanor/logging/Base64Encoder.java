package com.talvanor.logging;

import android.util.Base64;

/**
 * Base64 text of the credentials sent in an HTTP Basic header.
 */
public final class Base64Encoder
{
    public static String encode(byte[] data)
    {
        // NO_WRAP keeps the output on one line, as a header value needs.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
