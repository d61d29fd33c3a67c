/*
 * Collects changes to an existing scheduled entry through chained setters and hands them, as a
 * string-keyed map, to RequestJsonHelper.createRequest for an app_upd_cron_list request. It
 * mirrors InsetCornJSONBuilder but takes the entry id from setCronId(). It also leaves unset
 * fields as null instead of filling in defaults, except type, which still defaults to TYPE_DS.
 */
package com.drarania.singlemusicbox.utils.json;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.drarania.singlemusicbox.utils.RequestJsonHelper;

import java.util.Map;

import org.json.JSONObject;

public class UpdateCornJSONBuilder {
    public static final String API = "app_upd_cron_list";
    private String mCron;
    private JSONObject mCmd;
    private String mName;
    private String mType;
    private String mLast;
    public static final String TYPE_DJS = "DJS";
    public static final String TYPE_DS = "DS";
    private Long mStartTime;
    private String mCronId;
    private Boolean mEnable;

    public String build(){
        Map<String,Object> data = new ArrayMap<>();
        // Stays null unless setCronId() was called.
        data.put("cron_id",mCronId);
        data.put("name",mName);
        data.put("type",TextUtils.isEmpty(mType) ? TYPE_DS : mType );
        data.put("cron",mCron);
        // Unlike the insert builder, a missing command stays null rather than becoming an empty
        // string.
        data.put("cmd",mCmd == null ? null : mCmd.toString());
        // The boxed Boolean gives three states: null when setEnable() was never called, "1" for
        // true and "0" for false.
        data.put("is_enable",mEnable == null ? null : (mEnable ? "1" : "0"));
        data.put("last",mLast);
        // Put in as the boxed Long itself, whereas the insert builder converts it to text; an
        // unset time stays null.
        data.put("start_time",mStartTime);
        return RequestJsonHelper.createRequest(API,data);
    }

    public UpdateCornJSONBuilder setCronId(String id){
        mCronId = id;
        return this;
    }

    public UpdateCornJSONBuilder setEnable(boolean enable){
        mEnable = enable;
        return this;
    }

    public UpdateCornJSONBuilder setType(String type){
        mType = type;
        return this;
    }

    public UpdateCornJSONBuilder setStartTime(long startTime){
        mStartTime = startTime;
        return this;
    }

    public UpdateCornJSONBuilder setName(String name){
        mName = name;
        return this;
    }
    public UpdateCornJSONBuilder setCron(String cron){
        mCron = cron;
        return this;
    }

    public UpdateCornJSONBuilder setCmd(JSONObject cmd){
        mCmd = cmd;
        return this;
    }

    public UpdateCornJSONBuilder setLast(String last){
        mLast = last;
        return this;
    }

}
