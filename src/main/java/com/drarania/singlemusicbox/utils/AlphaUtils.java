/*
 * Maps a string to an upper-case index letter for alphabetic grouping, and returns "#" when no A–Z
 * letter can be found.
 */
package com.drarania.singlemusicbox.utils;

import java.util.regex.Pattern;

public class AlphaUtils {

    private AlphaUtils() {
    }

    public static String getAlpha(String str) {
        if (str == null) {
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }

        // Leading spaces are trimmed first, so "  apple" gives "A".
        char c = str.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            // A first character outside A–Z goes through TextUtils.getFirstLetter. That result is
            // upper-cased and returned whole if its first character is a letter; otherwise the
            // method returns "#".
            str = TextUtils.getFirstLetter(str);
            str = str.toUpperCase();
            //大小写字母
            if (pattern.matcher(str.trim().substring(0, 1).charAt(0) + "").matches()) {
                return str;

            } else {
                return "#";
            }
        }
    }
}
