/*
 * Builds the fixed request string for the app_get_source_list call, whose data object is empty.
 * co() sets the co value, and build() falls back to DEFAULT_CO when that value is null or empty.
 */
package com.drarania.singlemusicbox.utils.json;

import android.text.TextUtils;

public class GetSourceJSONBuilder {

    public static final String JSON_API_FORMAT = "{\"app\":\"music\",\"co\":\"%s\",\"api\":\"app_get_source_list\",\"data\":{}}";
    public String co;
    public static final String DEFAULT_CO = "KDJ";
    public String build() throws Exception {
        String command = String.format(JSON_API_FORMAT,
                TextUtils.isEmpty(co) ? DEFAULT_CO : co);
        return command;
    }

    public GetSourceJSONBuilder co(String co){
        this.co = co;
        return this;
    }

}
