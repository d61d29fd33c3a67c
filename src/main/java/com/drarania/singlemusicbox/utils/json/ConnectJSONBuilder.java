/*
 * Fluent builder for an app_client_connect request. build gives each field left null or empty its
 * default, hashes the salted password with the timestamp, and formats the results into a fixed
 * JSON template.
 */
package com.drarania.singlemusicbox.utils.json;

import android.text.TextUtils;

import com.drarania.singlemusicbox.utils.MD5Helper;

public class ConnectJSONBuilder {

    public static final String DEFAULT_CO = "KDJ";
    public static final String DEFAULT_UUID = "1234567890";
    public static final String DEFAULT_PWD = "YOUR_DEFAULT_PWD";
    public static final String DEFAULT_TIMESTAMP = "1234567890";

    public static final String JSON_API_FORMAT = "{\"app\":\"music\",\"co\":\"%s\",\"api\":\"app_client_connect\"," +
            "\"data\":{\"uuid\":\"%s\",\"pwd\":\"%s\",\"timestamp\":\"%s\"}" +
            "}";


    public String co;
    public String uuid;
    public String pwd;
    public String timestamp;

    public ConnectJSONBuilder co(String co) {
        this.co = co;
        return this;
    }

    public ConnectJSONBuilder uuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public ConnectJSONBuilder pwd(String pwd) {
        this.pwd = pwd;
        return this;
    }

    public ConnectJSONBuilder timestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String build() {

        // 密码以盐值 + 密码 + 时间戳做 MD5
        timestamp = TextUtils.isEmpty(timestamp) ? DEFAULT_TIMESTAMP : timestamp;
        // pwd is replaced by its hash, so calling build again hashes the already hashed value
        // unless pwd is set again in between.
        pwd = MD5Helper.md5("YOUR_MD5_SALT" + (TextUtils.isEmpty(pwd) ? DEFAULT_PWD : pwd) + timestamp);
        // The co and uuid defaults apply only to the output; the fields themselves stay empty.
        // Values are not escaped, so they must not contain quotes.
        String result = String.format(JSON_API_FORMAT, TextUtils.isEmpty(co) ? DEFAULT_CO : co,
                TextUtils.isEmpty(uuid) ? DEFAULT_UUID : uuid,
                pwd,
                timestamp);
        return result;
    }
}
