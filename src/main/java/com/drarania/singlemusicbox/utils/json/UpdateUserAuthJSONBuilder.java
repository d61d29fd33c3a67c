/*
 * Builds the app_upd_user_auth request by assembling the data object with JSONObject and embedding
 * its text into the template, which, unlike its siblings, takes data as a raw %s. build() requires
 * a user id and then always derives the yxrq value from level, so any value set through yxrq() is
 * replaced. level is added only when it is non-empty, and co falls back to DEFAULT_CO.
 */
package com.drarania.singlemusicbox.utils.json;

import android.support.annotation.StringDef;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class UpdateUserAuthJSONBuilder {

    public static final String ORDER_TYPE_YXRQ = "yxrq";
    public static final String ORDER_TYPE_LEVEL = "level";
    public static final String PERMANENT_AUTH = "202001010101";

    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {
            ORDER_TYPE_LEVEL,
            ORDER_TYPE_YXRQ
    })
    public @interface ORDER_TYPE{}
    public static final String JSON_API_FORMAT = "{\"app\":\"music\",\"co\":\"%s\",\"api\":\"app_upd_user_auth\",\"data\":%s}";
    public static final String JSON_USER_ID = "user_id";
    public String userId;
    public String level;
    public String yxrq;
    public String co;
    public static final String DEFAULT_CO = "KDJ";



    public String build() throws Exception {
        JSONObject object = new JSONObject();
        // A missing user id aborts with IllegalArgumentException before any other field is read.
        if (TextUtils.isEmpty(userId)){
            throw new IllegalArgumentException("User is empty");
        }
        object.put(JSON_USER_ID,userId);
        // Level "8" gets a yxrq two hours ahead of now from getExperienceTime(). Every other
        // level, including null or empty, gets the PERMANENT_AUTH value.
        if (TextUtils.equals(level,"8")){
            yxrq = getExperienceTime();
        } else {
            yxrq = "202001010101";//永久权限
        }
        // Both branches above give a non-empty string, so this check always passes and yxrq is
        // always sent.
        if ( !TextUtils.isEmpty(yxrq)) {
            object.put(ORDER_TYPE_YXRQ, yxrq);
        }
        // Without a level, only user_id and yxrq are sent.
        if ( !TextUtils.isEmpty(level)) {
            object.put(ORDER_TYPE_LEVEL, level);
        }

        // JSONObject escapes userId and level, and its toString() output replaces the %s as the
        // whole data object.
        String command = String.format(JSON_API_FORMAT,
                TextUtils.isEmpty(co) ? DEFAULT_CO : co
                ,object.toString());
        return command;
    }

    public UpdateUserAuthJSONBuilder co(String co){
        this.co = co;
        return this;
    }

    public UpdateUserAuthJSONBuilder userId(String user){
        this.userId = user;
        return this;
    }

    public UpdateUserAuthJSONBuilder level(String level){
        this.level = level;
        return this;
    }

    public UpdateUserAuthJSONBuilder yxrq(String yxrq){
        this.yxrq = yxrq;
        return this;
    }

    /**
     * Adds two hours to the current time with Calendar, which carries over to the next day, e.g.
     * 23:15 becomes 01:15 on the following date. The result is formatted as yyyyMMddHHmm using the
     * default time zone and locale.
     */
    private String getExperienceTime(){
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        Calendar gc = Calendar.getInstance();
        gc.add(Calendar.HOUR_OF_DAY, 2);
        return format.format(new Date(gc.getTimeInMillis()));
    }
}
