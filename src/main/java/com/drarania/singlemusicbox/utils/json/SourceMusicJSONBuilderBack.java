/*
 * Builds the app_opt_source_music request, which adds or deletes several music ids for one source.
 * build() joins the ids from musicId() into one comma-separated string, escapes it and the
 * operation, and formats them with sourceId into the template. musicId() must be called before
 * build(), because the loop reads the array directly.
 */
package com.drarania.singlemusicbox.utils.json;

import android.support.annotation.StringDef;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public class SourceMusicJSONBuilderBack {

    /**
     * Lists the two operations this request takes, but type() itself carries no ORDER_TYPE
     * annotation.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {
            ORDER_TYPE_ADD,
            ORDER_TYPE_DELETE
    })
    public @interface ORDER_TYPE{}
    public static final String JSON_API_FORMAT = "{\"app\":\"music\",\"co\":\"%s\",\"api\":\"app_opt_source_music\",\"data\":{\"opt\":\"%s\",\"music_id\":\"%s\",\"source_id\":\"%s\"}}";
    public String type;
    public String[] musicIds;
    public int sourceId;
    public String co;

    public static final String DEFAULT_CO = "KDJ";
    public static final String ORDER_TYPE_ADD = "add";
    public static final String ORDER_TYPE_DELETE = "delete";

    public String build() throws Exception {
        StringBuilder builder = new StringBuilder();
        // A null musicIds array throws NullPointerException here. Each id gets a trailing comma,
        // and a null element is printed as null.
        for (String musicId : this.musicIds){
            builder.append(musicId + ",");
        }
        // Removes the last comma, e.g. {"3","7"} gives "3,7," and then "3,7". An empty array
        // leaves an empty string, and the length check avoids deleting from it.
        if (builder.length() > 0) builder.deleteCharAt(builder.length() - 1 );

        // The argument order follows the template: opt, then music_id, then source_id last, which
        // %s prints as decimal text.
        String command = String.format(JSON_API_FORMAT,TextUtils.isEmpty(co) ? DEFAULT_CO : co,escape(type),escape(builder.toString()),sourceId);
        return command;
    }

    private static String escape(String value) {
        if (value == null) {
            return null;
        }
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    public SourceMusicJSONBuilderBack co(String co){
        this.co = co;
        return this;
    }

    public SourceMusicJSONBuilderBack type(String type){
        this.type = type;
        return this;
    }

    public SourceMusicJSONBuilderBack musicId(String[] musicIds){
        this.musicIds = musicIds;
        return this;
    }

    public SourceMusicJSONBuilderBack sourceId(int sourceId){
        this.sourceId = sourceId;
        return this;
    }
}
