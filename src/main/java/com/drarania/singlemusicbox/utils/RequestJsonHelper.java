/*
 * Builds the JSON request envelope. Each request carries the app and co values from the static
 * fields, the api name, and a data part built from the maps passed in. The key and value fields
 * are public and not final, so changing one changes every request built after that.
 */
package com.drarania.singlemusicbox.utils;

import android.support.v4.util.ArrayMap;

import com.drarania.singlemusicbox.Config;

import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestJsonHelper {

	public static Map<String,Object> EMPTY_MAP = new ArrayMap<>();

	public static String JSON_APP = "app";
	public static String DATA_APP = "music";
	public static String JSON_CO = "co";
	public static String DATA_CO = Config.DEFAULT_CO;
	public static String JSON_API = "api";
	public static String JSON_DATA = "data";

	/**
	 * Returns null for a null or empty api. One map becomes a data object: api "x" with {id:1}
	 * gives "data":{"id":1}. Two or more maps become an array of objects, an explicitly empty
	 * array gives "data":[], and a null array leaves data out. If a put throws (for example on a
	 * NaN double), the error is printed and the partly filled object is still returned.
	 */
	public static String createRequest(String api, Map<String,Object>... datas) {
		if(android.text.TextUtils.isEmpty(api)) return null;
		JSONObject jsonObject = null;
		try{
			jsonObject = new JSONObject();
			jsonObject.put(JSON_APP,DATA_APP);
			jsonObject.put(JSON_CO,DATA_CO);
			jsonObject.put(JSON_API,api);

			if(datas==null){

			}else if(datas.length==1){
				JSONObject jsonObjectData = new JSONObject();
				Map<String,Object> hashMap = datas[0];
				for (Entry<String, Object> entry : hashMap.entrySet()) {
					jsonObjectData.put(entry.getKey(), entry.getValue());
				}
				jsonObject.put(JSON_DATA,jsonObjectData);
			}else{
				JSONArray jsonArrayData = new JSONArray();
				for(Map<String,Object> hashMap : datas) {
					JSONObject jsonObjectItem = new JSONObject();
					for (Entry<String, Object> entry : hashMap.entrySet()) {
						jsonObjectItem.put(entry.getKey(), entry.getValue());
					}
					jsonArrayData.put(jsonObjectItem);
				}
				jsonObject.put(JSON_DATA,jsonArrayData);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return jsonObject!=null? jsonObject.toString() : "";
	}

	/**
	 * Passing the shared EMPTY_MAP means the request carries "data":{} rather than having no data
	 * field.
	 */
	public static  String createRequest(String api) {
		return createRequest(api, EMPTY_MAP);
	}
}
