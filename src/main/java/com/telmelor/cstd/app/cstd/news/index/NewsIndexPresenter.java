/*
 * Mediates between MainActivity and ColumnModel for the column list. requestAllColumns starts the
 * load, and the model's EventBus posts come back to the two tagged @Subscriber methods. Those
 * methods forward the raw string to the view's showColumns or showError. The view then calls
 * parseFollowedColumns to turn that string into ColumnInfo objects, while parseUnfollowedColumns
 * reads the other array of the same response shape.
 */
package com.telmelor.cstd.app.cstd.news.index;

import com.telmelor.cstd.app.cstd.news.model.ColumnInfo;
import com.telmelor.cstd.lib.base.mvpbase.BasePresenter;
import com.telmelor.cstd.lib.base.mvpbase.Contracts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class NewsIndexPresenter extends BasePresenter<ColumnModel,NewsIndexView> implements Contracts.ModelContract{

    public void requestAllColumns(String token, String secretKey){
        model.loadAllColumns(token,secretKey);
    }
    /**
     * The tag string must match ColumnModel's post tag exactly, or this method is never called.
     */
    @Subscriber(tag = "getAllColumnSuccess")
    private void getAllColumnSuccess(String result){
        getView().showColumns(result);
    }

    @Subscriber(tag = "getAllColumnFail")
    private void getAllColumnFail(String result){
        getView().showError(result);

    }
    /**
     * Never returns null. The list is empty when json is null, or when "success" is false or
     * absent, since optBoolean defaults to false. On JSONException it holds whatever was collected
     * before the error. Each element maps "id", "columnsName" and "type", and optString yields ""
     * for a missing key. Example:
     * {"success":true,"data":{"followedColumns":[{"id":"7","columnsName":"Tech"}]}} gives one
     * ColumnInfo with id "7", name "Tech" and type "".
     */
    public List<ColumnInfo> parseFollowedColumns(String json){
        List<ColumnInfo> columnInfos = new ArrayList<ColumnInfo>();
        JSONObject jsonObject = null;
        if (json != null) {
            try {
                jsonObject = new JSONObject(json);
                boolean success = jsonObject.optBoolean("success");
                if (!success) {
                    return columnInfos;
                }

                JSONArray objects = jsonObject.optJSONObject("data").optJSONArray("followedColumns");
                for (int i = 0; i < objects.length(); i++) {
                    JSONObject jsonObject1 = objects.getJSONObject(i);
                    ColumnInfo columnInfo = new ColumnInfo();
                    columnInfo.setId(jsonObject1.optString("id"));
                    columnInfo.setName(jsonObject1.optString("columnsName"));
                    columnInfo.setType(jsonObject1.optString("type"));
                    columnInfos.add(columnInfo);
                }
                return columnInfos;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return columnInfos;
    }

    /**
     * Same rules and field mapping as parseFollowedColumns, but reads data.unFollowedColumns
     * instead.
     */
    public List<ColumnInfo> parseUnfollowedColumns(String json){
        List<ColumnInfo> columnInfos = new ArrayList<ColumnInfo>();
        JSONObject jsonObject = null;
        if (json != null) {
            try {
                jsonObject = new JSONObject(json);
                boolean success = jsonObject.optBoolean("success");
                if (!success) {
                    return columnInfos;
                }
                JSONArray objects = jsonObject.optJSONObject("data").optJSONArray("unFollowedColumns");
                for (int i = 0; i < objects.length(); i++) {
                    JSONObject jsonObject1 = objects.getJSONObject(i);
                    ColumnInfo columnInfo = new ColumnInfo();
                    columnInfo.setId(jsonObject1.optString("id"));
                    columnInfo.setName(jsonObject1.optString("columnsName"));
                    columnInfo.setType(jsonObject1.optString("type"));
                    columnInfos.add(columnInfo);
                }
                return columnInfos;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return columnInfos;
    }
}
