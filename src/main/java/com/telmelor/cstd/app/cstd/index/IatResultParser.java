/*
 * Joins the top candidate word of each segment of a dictation result into one string, e.g.
 * {"ws":[{"cw":[{"w":"专"}]},{"cw":[{"w":"利"}]}]} gives 专利.
 */
package com.telmelor.cstd.app.cstd.index;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讯飞听写结果解析：把 ws 中每个词的第一个候选 cw[0].w 依次连接成文字
 */
public class IatResultParser {

    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
