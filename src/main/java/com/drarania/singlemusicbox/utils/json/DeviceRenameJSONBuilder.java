package com.drarania.singlemusicbox.utils.json;

import android.text.TextUtils;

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


        String result = String.format(JSON_API_FORMAT, TextUtils.isEmpty(co) ? DEFAULT_CO : co, name);
        return result;
    }
}
