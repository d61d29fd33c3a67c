/*
 * Builds an app_get_music_list request naming the source whose list should be fetched. build
 * requires a source and gives co its default when empty.
 */
package com.drarania.singlemusicbox.utils.json;

import android.support.annotation.StringDef;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *  获取音乐功能列表
 */

public class GetMusicListJSONBuilder {

    public static final String DEFAULT_CO = "KDJ";

    /**
     * Sent exactly as written, so case matters: FAVORITE and ALL are upper case, the rest lower
     * case.
     */
    public static final String SOURCE_FAVORITE = "FAVORITE";

    public static final String SOURCE_LOCAL = "local";

    public static final String SOURCE_SD = "sd";

    public static final String SOURCE_USB = "usb";

    public static final String SOURCE_ALL = "ALL";


    /**
     * Only lint checks these values; at runtime source() takes any string.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({SOURCE_FAVORITE, SOURCE_LOCAL, SOURCE_SD, SOURCE_USB, SOURCE_ALL})
    public @interface SOURCE_TYPE {

    }

    public static final String JSON_API_FORMAT = "{\"app\":\"music\",\"co\":\"%s\",\"api\":\"app_get_music_list\"," +
            "\"data\":{\"source\":\"%s\"}" +
            "}";


    public String co;
    public String source;

    public GetMusicListJSONBuilder co(String co) {
        this.co = co;
        return this;
    }

    public GetMusicListJSONBuilder source(String source) {
        this.source = source;
        return this;
    }

    /**
     * Writes the number as text, e.g. 2 becomes "2". Names and numbers share the one field, so
     * whichever overload was called last wins.
     */
    public GetMusicListJSONBuilder source(int source) {
        this.source = String.valueOf(source);
        return this;
    }


    /**
     * Throws a plain Exception when source is null or empty. The value is not escaped, so
     * source(SOURCE_USB) gives "data":{"source":"usb"}.
     */
    public String build() throws Exception {
        if (TextUtils.isEmpty(source)) {
            throw new Exception("source is null");
        }

        String result = String.format(JSON_API_FORMAT, TextUtils.isEmpty(co) ? DEFAULT_CO : co,
                source);
        return result;
    }
}
