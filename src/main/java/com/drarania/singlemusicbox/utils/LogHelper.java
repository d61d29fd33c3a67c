/*
 * Static helpers that add a prefix to log tags and cut them to length, and that join varargs into
 * one message for Log.d and Log.i.
 */
package com.drarania.singlemusicbox.utils;

import android.util.Log;

/**
 * Log tags and messages built from any number of parts.
 */
public class LogHelper {

    private static final String LOG_PREFIX = "smb_";
    private static final int MAX_LOG_TAG_LENGTH = 23;

    private LogHelper() {
    }

    public static String makeLogTag(String str) {
        String tag = LOG_PREFIX + str;
        // Tags are cut to 23 characters. For example, "UserListPresenterImpl" gives the
        // 25-character "smb_UserListPresenterImpl", which keeps only its first 23.
        return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
    }

    public static String makeLogTag(Class cls) {
        return makeLogTag(cls.getSimpleName());
    }

    public static void d(String tag, Object... messages) {
        Log.d(tag, join(messages));
    }

    public static void i(String tag, Object... messages) {
        Log.i(tag, join(messages));
    }

    private static String join(Object... messages) {
        StringBuilder sb = new StringBuilder();
        // Parts are appended without separators; a null part appears as "null".
        for (Object m : messages) {
            sb.append(m);
        }
        return sb.toString();
    }
}
