/*
 * Fluent builder for an app_bind_auth_qrcode request. The setters only store raw values. build
 * hashes the password together with the salt and the timestamp, then fills every field into a
 * fixed JSON template with String.format.
 */
package com.drarania.singlemusicbox.utils.json;

import android.text.TextUtils;

import com.drarania.singlemusicbox.utils.MD5Helper;

public class BindAuthorityJSONBuilder {

    public static final String DEFAULT_CO = "KDJ";

    public String co;
    public String uuid;
    public String qrCode;
    public String pwd;
    public String timeStamp;


    public static final String JSON_API_FORMAT = "{\"app\":\"music\",\"co\":\"%s\",\"api\":\"app_bind_auth_qrcode\"," +
            "\"data\":{\"uuid\":\"%s\",\"qrcode\":\"%s\",\"pwd\":\"%s\",\"timestamp\":\"%s\"}" +
            "}";

    public BindAuthorityJSONBuilder co(String co) {
        this.co = co;
        return this;
    }

    public BindAuthorityJSONBuilder uuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public BindAuthorityJSONBuilder qrCode(String qrCode) {
        this.qrCode = qrCode;
        return this;
    }

    public BindAuthorityJSONBuilder pwd(String pwd) {
        this.pwd = pwd;
        return this;
    }

    public BindAuthorityJSONBuilder timeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    /**
     * build overwrites pwd with its own hash, so a second call hashes the hash; set pwd again
     * before building again. A timestamp must be set first, because it goes into both the hash and
     * the output. Null fields are printed as "null". Values are inserted unescaped, so none may
     * contain a quote or a backslash.
     */
    public String build()  {

        // 密码以盐值 + 密码 + 时间戳做 MD5
        pwd = MD5Helper.md5("YOUR_MD5_SALT" + pwd + timeStamp);
        String result = String.format(JSON_API_FORMAT, TextUtils.isEmpty(co) ? DEFAULT_CO : co, uuid, qrCode, pwd, timeStamp);

        return result;
    }

}
