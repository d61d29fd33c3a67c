/*
 * Builds the app_regist_user request from chained uuid, userName and timeStamp values, and derives
 * the pwd field itself rather than taking it from the caller. build() checks the three inputs,
 * computes pwd with MD5Helper, then fills the format string with each value passed through
 * escape(). co falls back to DEFAULT_CO when it is null or empty.
 */
package com.drarania.singlemusicbox.utils.json;

import android.text.TextUtils;

import com.drarania.singlemusicbox.utils.MD5Helper;

import org.json.JSONObject;

public class RegisterUserJSONBuilder {
    public String co;
    public String uuid;
    public String userName;
    public String pwd;
    public String timeStamp;
    public static final String JSON_API_FORMAT = "{\"app\":\"music\",\"co\":\"%s\",\"api\":\"app_regist_user\",\"data\":{\"uuid\":\"%s\",\"user_name\":\"%s\",\"pwd\":\"%s\",\"timestamp\":\"%s\"}}";
    public static final String DEFAULT_CO = "KDJ";

    public String build() {
        String command = null;
        // Returns null, not an exception, when timeStamp, uuid or userName is null or empty, so
        // callers must check the result.
        if (!TextUtils.isEmpty(timeStamp) && !TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(userName)){
            // Overwrites any value given through pwd(). The hash input is the fixed prefix
            // followed by uuid and then timeStamp, e.g. uuid "a1" and timeStamp "99" give the
            // prefix + "a1" + "99".
            pwd = MD5Helper.md5("YOUR_PASSWORD_SALT" + uuid + timeStamp);
            command = String.format(JSON_API_FORMAT, TextUtils.isEmpty(co) ? DEFAULT_CO : co,
                escape(uuid), escape(userName), escape(pwd), escape(timeStamp)
            );
        }
        return command;
    }

    /**
     * JSONObject.quote escapes the text and wraps it in double quotes. Dropping the first and last
     * characters keeps only the escaped body, because the template already supplies the quotes. A
     * null value passes through, and String.format prints it as null.
     */
    private static String escape(String value) {
        if (value == null) {
            return null;
        }
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    public RegisterUserJSONBuilder co(String co){
        this.co = co;
        return this;
    }

    public RegisterUserJSONBuilder uuid(String uuid){
        this.uuid = uuid;
        return this;
    }

    public RegisterUserJSONBuilder userName(String userName){
        this.userName = userName;
        return this;
    }

    public RegisterUserJSONBuilder pwd(String pwd){
        this.pwd = pwd;
        return this;
    }

    public RegisterUserJSONBuilder timeStamp(String timeStamp){
        this.timeStamp = timeStamp;
        return this;
    }
}
