/*
 * Builds an app_display_word request whose only data field, first, is "1" when the flag is set and
 * "0" otherwise.
 */
package com.drarania.singlemusicbox.utils.json;

import android.text.TextUtils;

public class DisplayWordJSONBuilder {

    public static final String DEFAULT_CO = "KDJ";

    public static final String JSON_API_FORMAT = "{\"app\":\"music\",\"co\":\"%s\",\"api\":\"app_display_word\"," +
            "\"data\":{\"first\":\"%s\"}" +
            "}";


    public String co;
    public String serialNumber;
    /**
     * Defaults to false, so build sends "0" unless first(true) was called.
     */
    public boolean isFirst;//1开始，0,结束


    public DisplayWordJSONBuilder co(String co) {
        this.co = co;
        return this;
    }

    public DisplayWordJSONBuilder serialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
        return this;
    }

    public DisplayWordJSONBuilder first(boolean isFirst) {
        this.isFirst = isFirst;
        return this;
    }

    /**
     * Throws when serialNumber is null or empty, though the serial number itself is not written
     * into the JSON. co gets its default when empty.
     */
    public String build() throws Exception {
        if (TextUtils.isEmpty(serialNumber)) {
            throw new Exception("serialNumber is null");
        }


        String result = String.format(JSON_API_FORMAT, TextUtils.isEmpty(co) ? DEFAULT_CO : co,
                isFirst ? "1" : "0");
        return result;
    }
}
