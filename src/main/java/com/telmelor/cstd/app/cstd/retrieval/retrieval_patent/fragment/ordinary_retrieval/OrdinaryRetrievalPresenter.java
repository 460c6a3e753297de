/*
 * Relays the history requests (list, clear all, clear one) from the view to OrdinaryRetrievalModel
 * and routes each reply back to the matching OrdinaryRetrievalView method. Replies arrive on the
 * event bus. Each private handler takes one tag, either a success tag or an "_error" tag for a
 * request, and passes the string on unchanged. The static parseHistoryList turns a history reply
 * into a keyword list without touching any presenter state.
 */
package com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.fragment.ordinary_retrieval;

import com.telmelor.cstd.lib.base.mvpbase.BasePresenter;
import com.telmelor.cstd.lib.base.mvpbase.Contracts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 普通检索
 */
public class OrdinaryRetrievalPresenter extends BasePresenter<OrdinaryRetrievalModel, OrdinaryRetrievalView> implements Contracts.ModelContract {

    /**
     * 清除所有历史记录
     */
    public void requestClearHistory(String sessionToken, String clientType, String version) {
        // Nothing is returned here. The outcome reaches the view later through the tag handlers
        // below.
        model.clearHistory(sessionToken, clientType, version);
    }

    /**
     * 清除单条历史记录
     */
    public void requestClearSingleHistory(String sessionToken, String clientType, String version, String sessionToken1) {
        model.clearSingleHistory(sessionToken, clientType, version, sessionToken1);
    }

    /**
     * 请求查询历史记录
     */
    public void requestSearchHistory(String sessionToken, String clientType, String version, int sessionToken1) {
        model.searchHistory(sessionToken, clientType, version, sessionToken1);

    }


    /**
     * Tag names must match the tags the model posts. SeniorRetrievalModel posts
     * searchSeniorHistory and similar tags instead, so its replies do not reach these handlers.
     */
    @Subscriber(tag = "searchHistory")
    private void searchHistory(String string) {
        getView().showSearchHistory(string);
    }


    @Subscriber(tag = "searchHistory_error")
    private void searchHistory_error(String string) {
        getView().showSearchHistoryError(string);
    }


    @Subscriber(tag = "clearHistory")
    private void clearHistory(String string) {
        getView().showClearHistory(string);
    }


    @Subscriber(tag = "clearHistory_error")
    private void clearHistory_error(String string) {
        getView().showClearHistoryError(string);
    }


    @Subscriber(tag = "clearSingleHistory")
    private void clearSingleHistory(String string) {
        getView().showClearSingleHistory(string);
    }


    @Subscriber(tag = "clearSingleHistory_error")
    private void clearSingleHistory_error(String string) {
        getView().showClearSingleHistoryError(string);
    }



    /**
     * 解析普通检索历史数据
     */
    public static List<String> parseHistoryList(String perviewData) {
        // This list is returned as it stands on every failure path, so callers get an empty list
        // and never null.
        List<String> keywordList = new ArrayList<>();
        if (perviewData != null) {
            try {
                JSONObject jsonObject = new JSONObject(perviewData);
                // A reply without success true, e.g. {"success":false}, yields an empty list.
                if (jsonObject.optBoolean("success")) {
                    // These two checks skip a data value that reads as "null" or is absent or
                    // empty, such as {"success":true,"data":null}.
                    if (!jsonObject.optString("data").equals("null")) {
                        if (jsonObject.optString("data").length() > 0) {
                            // Each keyword of the array is one entry, commas and quotes included.
                            JSONArray array = jsonObject.optJSONArray("data");
                            // optJSONArray gives null when data is not an array (e.g. a plain
                            // string), and the null check then ends the loop at once. Example:
                            // {"success":true,"data":["a","b"]} gives [a, b].
                            for (int index = 0; array != null && index < array.length(); index++) {
                                keywordList.add(array.optString(index));
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here, so malformed JSON always ends
                // with an empty list.
                e.printStackTrace();
            }
        }
        return keywordList;
    }
}
