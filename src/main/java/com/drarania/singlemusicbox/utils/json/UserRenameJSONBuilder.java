/*
 * Builds the app_upd_user_name request with the new name as data.name. co() and name() set the
 * values, and co falls back to DEFAULT_CO when it is null or empty.
 */
package com.drarania.singlemusicbox.utils.json;

import android.text.TextUtils;

import org.json.JSONObject;

public class UserRenameJSONBuilder {
    public static final String JSON_API_FORMAT = "{\"app\":\"music\",\"co\":\"%s\",\"api\":\"app_upd_user_name\",\"data\":{\"name\":\"%s\"}}";
    public String name;
    public String co;
    public static final String DEFAULT_CO = "KDJ";
    public String build() {

        // The name is escaped, so any quotes or backslashes in it are escaped inside the
        // template's quotes. A null name is printed as the word null.
        String command = String.format(JSON_API_FORMAT,
                TextUtils.isEmpty(co) ? DEFAULT_CO : co
                ,escape(name));
        return command;
    }

    private static String escape(String value) {
        if (value == null) {
            return null;
        }
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    public UserRenameJSONBuilder co(String co){
        this.co = co;
        return this;
    }

    public UserRenameJSONBuilder name(String name){
        this.name = name;
        return this;
    }

}
