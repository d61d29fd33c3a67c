/*
 * Builds the app_set_sn request, which carries one serial number as data.sn. serialNumber() must
 * be called with a non-empty value before build(), and co falls back to DEFAULT_CO when it is null
 * or empty.
 */
package com.drarania.singlemusicbox.utils.json;

import android.text.TextUtils;

import org.json.JSONObject;

public class SetDeviceJSONBuilder {
    public static final String JSON_API_FORMAT = "{\"app\":\"music\",\"co\":\"%s\",\"api\":\"app_set_sn\",\"data\":{\"sn\":\"%s\"}}";
    public String co;
    public String serialNumber;
    public static final String DEFAULT_CO = "KDJ";
    public String build() throws Exception {
        // A null or empty serial number stops build() with a plain Exception instead of sending an
        // empty sn.
        if (TextUtils.isEmpty(serialNumber)){
            throw new Exception("serialNumber is null");
        }
        String command = String.format(JSON_API_FORMAT,
                TextUtils.isEmpty(co) ? DEFAULT_CO : co,escape(serialNumber));
        return command;
    }

    /**
     * Strips the surrounding quotes that JSONObject.quote adds, so a serial such as a"b is
     * inserted as a\"b inside the template's own quotes.
     */
    private static String escape(String value) {
        if (value == null) {
            return null;
        }
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    public SetDeviceJSONBuilder co(String co){
        this.co = co;
        return this;
    }

    public SetDeviceJSONBuilder serialNumber(String serialNumber){
        this.serialNumber = serialNumber;
        return this;
    }

}
