/*
 * Builds an app_upd_music_list request that carries a new name in music_name, with co given its
 * default when empty.
 */
package com.drarania.singlemusicbox.utils.json;

import android.text.TextUtils;

import org.json.JSONObject;

public class DeviceRenameJSONBuilder {

    public static final String DEFAULT_CO = "KDJ";

    public static final String JSON_API_FORMAT = "{\"app\":\"music\",\"co\":\"%s\",\"api\":\"app_upd_music_list\"," +
            "\"data\":{\"music_name\":\"%s\"}" +
            "}";


    public String co;
    public String name;

    public DeviceRenameJSONBuilder co(String co) {
        this.co = co;
        return this;
    }

    public DeviceRenameJSONBuilder name(String name) {
        this.name = name;
        return this;
    }

    public String build() {


        // The name is escaped before formatting, so quotes and backslashes in it stay valid inside
        // the template's quotes. A null name is printed as "null".
        String result = String.format(JSON_API_FORMAT, TextUtils.isEmpty(co) ? DEFAULT_CO : co, escape(name));
        return result;
    }

    private static String escape(String value) {
        if (value == null) {
            return null;
        }
        // JSONObject.quote wraps the text in quotes and escapes it. Cutting off the first and last
        // characters keeps only the escaped body, so a"b becomes a\"b.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }
}
