/*
 * Returns one fixed app_get_auth_qrcode request with an empty data object; its co is written into
 * the template as a literal, not taken from DEFAULT_CO.
 */
package com.drarania.singlemusicbox.utils.json;

public class GetAuthorityQrcodeJSONBuilder {

    public static final String DEFAULT_CO = "KDJ";

    public final static String JSON_API_FORMAT = "{\"app\":\"music\",\"co\":\"kjd\",\"api\":\"app_get_auth_qrcode\"," +
            "\"data\":{}" +
            "}";


    public String build() {
        return JSON_API_FORMAT;
    }
}
