/*
 * Measures files and parses strings without throwing: every failure path returns 0 or false
 * instead of an exception. getFileSize tries a plain filesystem path first and only falls back to
 * reading a content URI through the shared static context when no such file exists.
 */
package com.df.recharge.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class FileSizeUtil {

    /**
     * Must be set before getFileSize can size content URIs; while it is null, only real filesystem
     * paths give a nonzero size.
     */
    public static Context context = null;

    public static boolean isNullOrEmpty(String string) {
        return string == null || string.length() <= 0;
    }

    /**
     * Returns 0 for null, empty or unparsable input, so "12a" and "" both give 0, the same as a
     * real "0".
     */
    public static int parseIntSafe(String string) {
        if (string == null || string.length() <= 0) {
            return 0;
        }
        try {
            return Integer.parseInt(string);
        } catch (Exception unused) {
            return 0;
        }
    }

    public static int getFileSize(String string) {
        if (string == null || string.length() == 0) {
            return 0;
        }
        File file = new File(string);
        if (!file.exists()) {
            if (context != null && string.startsWith("content")) {
                try {
                    return getUriSize(context.getContentResolver(), Uri.parse(string));
                } catch (Exception e) {
                    return 0;
                }
            }
            return 0;
        }
        return (int) file.length();
    }

    /**
     * Gets the size by reading the whole stream and counting bytes, not by asking the provider for
     * metadata.
     */
    private static int getUriSize(ContentResolver contentResolver, Uri uri) {
        if (contentResolver == null || uri == null) {
            return 0;
        }
        InputStream inputStream = null;
        try {
            inputStream = contentResolver.openInputStream(uri);
            if (inputStream == null) {
                return 0;
            }
            long total = 0;
            byte[] buffer = new byte[8192];
            int read;
            // A 20000-byte stream is read as 8192 + 8192 + 3616 bytes, giving a total of 20000.
            while ((read = inputStream.read(buffer)) != -1) {
                total += read;
            }
            return (int) total;
        } catch (Exception e) {
            return 0;
        } finally {
            // Closed in finally so the stream is released on the normal return, the null-stream
            // return and the error return alike.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException unused) {
                }
            }
        }
    }

    // 36 is '$', 46 is '.'
    public static boolean isDotOrDollar(int i) {
        return i == 36 || 46 == i;
    }
}
