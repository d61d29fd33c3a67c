/*
 * Fills the app_opt_source_list template with an operation, a numeric source id and a source name,
 * all set through chained calls, and escapes the two text values. The three ORDER_TYPE constants
 * are the values that type() accepts under the annotation check. build() reads whatever state is
 * present, so it does not reject unset text fields.
 */
package com.drarania.singlemusicbox.utils.json;

import android.support.annotation.StringDef;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

/**
 * 修改音乐列表
 *  app_opt_source_list
 */
public class SourceJSONBuilder {

    public static final String ORDER_TYPE_ADD = "add";
    public static final String ORDER_TYPE_MODIFY = "modify";
    public static final String ORDER_TYPE_DELETE = "delete";

    /**
     * With SOURCE retention, the annotation only guides lint checks on type() arguments; nothing
     * is kept at run time, so any string still passes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {
            ORDER_TYPE_ADD,
            ORDER_TYPE_DELETE,
            ORDER_TYPE_MODIFY,
    })
    public @interface ORDER_TYPE{}

    public static final String JSON_API_FORMAT = "{\"app\":\"music\",\"co\":\"%s\",\"api\":\"app_opt_source_list\",\"data\":{\"opt\":\"%s\",\"source_id\":\"%s\",\"source_name\":\"%s\"}}";
    public String type;
    /**
     * Defaults to 0 when sourceId() is never called. %s prints it as plain decimal text, e.g. 12
     * becomes "12" inside the quotes.
     */
    public int sourceId;
    public String sourceName;
    public String co;
    public static final String DEFAULT_CO = "KDJ";
    public String build() throws Exception {
        // The placeholders are filled in this order: co, opt, source_id, source_name. A null type
        // or sourceName is printed as the word null between the quotes.
        String command = String.format(JSON_API_FORMAT,
                TextUtils.isEmpty(co) ? DEFAULT_CO : co
        ,escape(type),sourceId,escape(sourceName));
        return command;
    }

    private static String escape(String value) {
        if (value == null) {
            return null;
        }
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    public SourceJSONBuilder co(String co){
        this.co = co;
        return this;
    }

    public SourceJSONBuilder type(@ORDER_TYPE String type){
        this.type = type;
        return this;
    }

    public SourceJSONBuilder sourceName(String sourceName){
        this.sourceName = sourceName;
        return this;
    }

    public SourceJSONBuilder sourceId(int sourceId){
        this.sourceId = sourceId;
        return this;
    }
}
