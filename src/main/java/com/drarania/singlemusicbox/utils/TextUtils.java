/*
 * Computes an index letter for a name, using pinyin4j for characters outside A to Z.
 */
package com.drarania.singlemusicbox.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class TextUtils {

    private TextUtils() {
    }

    /**
     * The upper case pinyin first letter of the first character; a Latin letter gives itself in
     * upper case, anything else "#".
     */
    public static String getFirstLetter(String str) {
        // Leading spaces are skipped, so "  abc" gives "A"; null or blank text gives "#".
        String text = str == null ? "" : str.trim();
        if (text.isEmpty()) {
            return "#";
        }
        char c = text.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(c).toUpperCase();
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        try {
            // For a character with several readings, only the first is used. A null or empty
            // result falls through to "#".
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (pinyin != null && pinyin.length > 0 && !pinyin[0].isEmpty()) {
                return pinyin[0].substring(0, 1).toUpperCase();
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // A format error is only printed and also ends in "#".
            e.printStackTrace();
        }
        return "#";
    }
}
