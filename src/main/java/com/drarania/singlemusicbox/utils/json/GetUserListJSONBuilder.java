/*
 * Returns one constant request for app_get_user_list with an empty data object. Nothing is
 * formatted, so build() yields the same string on every call.
 */
package com.drarania.singlemusicbox.utils.json;

public class GetUserListJSONBuilder {
    public static final String JSON_API_FORMAT = "{\"app\":\"music\",\"co\":\"kjd\",\"api\":\"app_get_user_list\",\"data\":{}}";
    public static final String DEFAULT_CO = "KDJ";
    public String build() {
        return JSON_API_FORMAT;
    }
}
