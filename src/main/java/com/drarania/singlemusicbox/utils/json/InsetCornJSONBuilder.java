/*
 * Collects the fields of a new scheduled entry through chained setters. build() puts them into a
 * string-keyed map, which RequestJsonHelper.createRequest turns into an app_ins_cron_list request.
 * Fields left unset go into the map as null, except type, cmd and is_enable, which get defaults.
 * Setters can be called in any order before build(), and build() only reads state, so it can be
 * called repeatedly.
 */
package com.drarania.singlemusicbox.utils.json;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.drarania.singlemusicbox.utils.RequestJsonHelper;

import java.util.Map;

import org.json.JSONObject;

public class InsetCornJSONBuilder {
    public static final String API = "app_ins_cron_list";
    private String mCron;
    private JSONObject mCmd;
    private String mName;
    private String mType;
    private boolean mEnable = true;
    private String mLast;
    public static final String TYPE_DJS = "DJS";
    public static final String TYPE_DS = "DS";
    private Long mStartTime;

    public String build(){
        Map<String,Object> data = new ArrayMap<>();
        // A new entry always carries cron_id "0", while UpdateCornJSONBuilder sends an id set by
        // the caller.
        data.put("cron_id","0");
        data.put("name",mName);
        data.put("type",TextUtils.isEmpty(mType) ? TYPE_DS : mType );
        data.put("cron",mCron);
        // A missing command is sent as an empty string rather than null, and a set one is sent as
        // its JSON text.
        data.put("cmd",mCmd == null ? "" : mCmd.toString());
        // No method in this class changes mEnable, so it stays true and is_enable is always "1".
        data.put("is_enable",mEnable ? "1" : "0");
        data.put("last",mLast);
        // The start time goes in as decimal text, e.g. 1500 becomes "1500", and an unset time
        // stays null.
        data.put("start_time",mStartTime == null ? null : String.valueOf(mStartTime));
        return RequestJsonHelper.createRequest(API,data);
    }

    public InsetCornJSONBuilder setType(String type){
        mType = type;
        return this;
    }

    public InsetCornJSONBuilder setStartTime(long startTime){
        mStartTime = startTime;
        return this;
    }

    public InsetCornJSONBuilder setName(String name){
        mName = name;
        return this;
    }
    public InsetCornJSONBuilder setCron(String cron){
        mCron = cron;
        return this;
    }

    public InsetCornJSONBuilder setCmd(JSONObject cmd){
        mCmd = cmd;
        return this;
    }

    public InsetCornJSONBuilder setLast(String last){
        mLast = last;
        return this;
    }

}
