package com.drarania.singlemusicbox.main.speech;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a dictation result of the form {"ws":[{"cw":[{"w":"..."}]}, ...]}.
 */
public class JsonParser {

    /**
     * Joins the first candidate word of each entry; a result that cannot be read gives "".
     */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
