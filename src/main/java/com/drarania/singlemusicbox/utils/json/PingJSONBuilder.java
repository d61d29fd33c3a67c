/*
 * Builds the ping request string, whose data object carries type music. co() sets the co value,
 * and build() uses DEFAULT_CO when that value is null or empty. Unlike the sibling builders,
 * build() declares no checked exception.
 */
package com.drarania.singlemusicbox.utils.json;

import android.text.TextUtils;

public class PingJSONBuilder {
    public static final String JSON_API_FORMAT = "{\"app\":\"music\",\"co\":\"%s\",\"api\":\"ping\",\"data\":{\"type\":\"music\"}}";
    public String co;
    public static final String DEFAULT_CO = "KDJ";

    public String build() {
        String command = String.format(JSON_API_FORMAT,
                TextUtils.isEmpty(co) ? DEFAULT_CO : co);
        return command;
    }

    public PingJSONBuilder co(String co) {
        this.co = co;
        return this;
    }
}
