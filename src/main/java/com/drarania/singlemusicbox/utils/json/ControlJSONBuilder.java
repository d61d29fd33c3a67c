/*
 * Fluent builder for app_music_control commands. Each command carries a type naming what kind of
 * command it is and a sta value holding its argument. Every sta setter writes the same field, so
 * the last one called before build wins. The annotation types only let lint check constant
 * arguments; at runtime any value passes. build rejects a missing type or sta and gives co a
 * default.
 */
package com.drarania.singlemusicbox.utils.json;

import android.support.annotation.IntDef;
import android.support.annotation.StringDef;
import android.text.TextUtils;

import com.drarania.singlemusicbox.Constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ControlJSONBuilder {

    public static final String DEFAULT_CO = "KDJ";


    /**
     * Ids for the sound sources. The declaration order does not follow the values (AUX is 3, DLNA
     * 4), so go by the numbers.
     */
    public static final int PLAY_SOURCE_LOCAL = 0;
    public static final int PLAY_SOURCE_SD = 1;
    public static final int PLAY_SOURCE_USB = 2;
    public static final int PLAY_SOURCE_DLNA= 4;
    public static final int PLAY_SOURCE_AUX = 3;
    public static final int PLAY_SOURCE_BLUE = 5;
    public static final int PLAY_SOURCE_FAVORITE = 6;

    /**
     * Allowed values for the type field. type is set only through type(), never by the sta
     * setters, so callers must set both.
     */
    public static final String ORDER_TYPE_STORE = "source";
    public static final String ORDER_TYPE_PLAY_MODE = "play_mode";
    public static final String ORDER_TYPE_PLAY = "play";
    public static final String ORDER_TYPE_SET_TIME = "set_time";
    public static final String ORDER_TYPE_VOLUME = "volume";
    public static final String ORDER_TYPE_EQ_MODE = "eq_mode";

    public static final String ORDER_STA = "sta";

    public static final String PLAY_ACTION_STOP = "stop";
    public static final String PLAY_ACTION_PLAY = "play";
    public static final String PLAY_ACTION_NEXT = "next";
    public static final String PLAY_ACTION_PREVIOUS = "previous";


    /**
     * These short strings are sent as sta exactly as written.
     */
    public static final String PLAY_MODE_SINGLE = "dqxf";
    public static final String PLAY_MODE_CIRCLE = "xfbf";
    public static final String PLAY_MODE_RANDOM = "sjbf";
    public static final String PLAY_MODE_ORDER = "sxbf";


    public static final String EQ_MODE_NOMORAL = "pt";//普通
    public static final String EQ_MODE_JAZZ = "js";//爵士
    public static final String EQ_MODE_ROLL = "yp";//摇滚
    public static final String EQ_MODE_POP = "lx";//流行
    public static final String EQ_MODE_CLASSIC = "gd";//古典

    /**
     * With SOURCE retention these annotations are seen only at compile time by lint.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ORDER_TYPE_STORE, ORDER_TYPE_PLAY_MODE, ORDER_TYPE_PLAY,
            ORDER_TYPE_SET_TIME, ORDER_TYPE_VOLUME, ORDER_TYPE_EQ_MODE})
    public @interface ORDER_TYPE {
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({PLAY_ACTION_PLAY, PLAY_ACTION_NEXT, PLAY_ACTION_PREVIOUS, PLAY_ACTION_STOP})
    public @interface PLAY_ACTION {
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({PLAY_MODE_ORDER, PLAY_MODE_RANDOM, PLAY_MODE_SINGLE, PLAY_MODE_CIRCLE})
    public @interface PLAY_MODE {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PLAY_SOURCE_LOCAL, PLAY_SOURCE_SD, PLAY_SOURCE_USB,
            PLAY_SOURCE_AUX, PLAY_SOURCE_DLNA, PLAY_SOURCE_BLUE, PLAY_SOURCE_FAVORITE})
    public @interface PLAY_SOURCE {
    }


    public static final String JSON_API_FORMAT = "{\"app\":\"music\",\"co\":\"%s\",\"api\":\"app_music_control\"," +
            "\"data\":{\"type\":\"%s\",\"sta\":\"%s\"}" +
            "}";


    public static final String DEFAULT_SERIAL_NUMBER = "123456789012";

    public String co;
    public String type;
    public String sta;

    public ControlJSONBuilder co(String co) {
        this.co = co;
        return this;
    }

    public ControlJSONBuilder type(String type) {
        this.type = type;
        return this;
    }

    /**
     * Writes the action string into sta, replacing any value an earlier sta setter left there.
     */
    public ControlJSONBuilder play(@PLAY_ACTION String sta) {
        this.sta = sta;
        return this;
    }

    //发送指令，播放某一首歌曲 (id)
    public ControlJSONBuilder playById(String musicId) {
        this.sta = musicId;
        return this;
    }

    //发送指令，调整某个播放模式
    public ControlJSONBuilder playMode(@PLAY_MODE String sta){
        this.sta = sta;
        return this;
    }

    /**
     * Maps the app's Constant play-mode ints to the strings the device expects. An int that
     * matches no case leaves sta unchanged, so an earlier value stays, or null stays and build
     * then throws.
     */
    public ControlJSONBuilder playMode(int mode){
        switch (mode){
            case Constant.PLAY_MODE_ORDER:
                this.sta = ControlJSONBuilder.PLAY_MODE_ORDER;
                break;
            case Constant.PLAY_MODE_RANDOM:
                this.sta = ControlJSONBuilder.PLAY_MODE_RANDOM;
                break;
            case Constant.PLAY_MODE_SINGLE:
                this.sta = ControlJSONBuilder.PLAY_MODE_SINGLE;
                break;
            case Constant.PLAY_MODE_CIRCLE:
                this.sta = ControlJSONBuilder.PLAY_MODE_CIRCLE;
                break;
        }
        return this;
    }

    //发送指令，调整音乐音量 (音量值)
    public ControlJSONBuilder playVol(int vol){
        // The number is written as plain decimal text with no range check: 15 becomes "15" and -1
        // becomes "-1".
        this.sta = String.valueOf(vol);
        return this;
    }

    //发送指令，切换内部音源 (音源 id)
    public ControlJSONBuilder playSource(long id){
        // The id is written as decimal text, e.g. 2 becomes "2".
        this.sta = String.valueOf(id);
        return this;
    }

    public ControlJSONBuilder playSourceByMusicListId(long id){
        this.sta = String.valueOf(id);
        return this;
    }

    //发送指令，设置定时时间
    public ControlJSONBuilder setTime(long time){
        // Written as decimal text; the unit of time is whatever the caller passes.
        this.sta = String.valueOf(time);
        return this;
    }

    /**
     * Throws IllegalArgumentException when type or sta is null or empty. For example,
     * type("volume").playVol(20) produces "data":{"type":"volume","sta":"20"} with co "KDJ".
     * Values are not escaped.
     */
    public String build() throws Exception {

        if(TextUtils.isEmpty(type)){
            throw new IllegalArgumentException("type is empty");
        }

        if(TextUtils.isEmpty(sta)){
            throw new IllegalArgumentException("sta is empty");
        }

        String result = String.format(JSON_API_FORMAT, TextUtils.isEmpty(co) ? DEFAULT_CO : co,
                type, sta);
        return result;
    }
}
