/*
 * Connects LibModel, the event bus and LibView, and turns raw JSON strings into beans. A request
 * method calls the model, the model posts the response under a tag, and the tagged handler here
 * passes the string on to the view. The view can then hand that string to parseSearchResult or
 * parseNodes. The tagged handlers fire only while this presenter is registered with the default
 * event bus.
 */
package com.telmelor.cstd.app.cstd.projectlibrary.special_libs;

import com.telmelor.cstd.app.cstd.projectlibrary.bean.NodeBean;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentItem;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentListResult;
import com.telmelor.cstd.lib.base.mvpbase.BasePresenter;
import com.telmelor.cstd.lib.base.util.DateUtil;
import com.telmelor.cstd.lib.base.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class LibPresenter extends BasePresenter<LibModel, LibView> {

    /**
     * Tag strings must match those LibModel posts; an event whose tag matches no handler is never
     * delivered here.
     */
    @Subscriber(tag = "UNDERREAD")
    private void onUnderRead(String results) {
        getView().showUnderRead(results);
    }

    @Subscriber(tag = "UNDERREAD_ERROR")
    private void onUnderReadError(String error) {
        getView().showUnderReadError(error);
    }

    @Subscriber(tag = "FINDLIB")
    private void onFindLib(String results) {
        getView().showFindLibs(results);
    }

    @Subscriber(tag = "FINDLIB_ERROR")
    private void onFindLibError(String error) {
        getView().showFindLibError(error);
    }

    /**
     * Builds a PatentListResult from a search response. The patents list is set when data is an
     * array or when parsing fails, and is left unset when the data key is missing or is not an
     * array.
     */
    public PatentListResult parseSearchResult(String s) {
        LogUtil.v(s);
        PatentListResult result = new PatentListResult();
        List<PatentItem> patentList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(s);
            result.setSuccess(jsonObject.optString("success"));
            result.setMessage(jsonObject.optString("message"));
            result.setErrorType(jsonObject.optString("errorType"));

            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null) {
                int jsonSize = jsonArray.length();
                for (int i = 0; i < jsonSize; i++) {
                    JSONObject data = jsonArray.getJSONObject(i);
                    // A missing searchFlag defaults to -1, so entries without it are kept along
                    // with 0; only positive flags are skipped, e.g. a flag of 1 drops the entry.
                    int searchFlag = data.optInt("searchFlag", -1);
                    if (searchFlag <= 0) {
                        PatentItem item = new PatentItem();
                        item.setTitle(data.optString("tio"));
                        item.setPatentNumber(data.optString("pn"));
                        // The array-like text loses its brackets and quotes, e.g. ["4"] becomes 4.
                        item.setValueStar(data.optString("vlstar").replace("[", "").replace("]", "").replace("\"", ""));
                        item.setPublishDate(DateUtil.formatDate(data.optString("pd")));
                        item.setApplicant(data.optString("ap_or"));
                        item.setPublishYear(data.optString("pdy"));
                        item.setTotalCount(data.optString("totalCount"));
                        item.setPdfUrl("http://" + data.optString("pdfUrl"));                                    //PDF路径
                        // parseBoolean gives true only for the text true in any letter case; any
                        // other value, including a missing key, gives false.
                        item.setFavorited(Boolean.parseBoolean(data.optString("favorited")));                             //是否收藏过
                        item.setStatus(data.optString("tags"));
                        // pnc arrives array-like, e.g. ["CN"]; only the brackets are removed here,
                        // so the stored country code keeps its quotes, and they are stripped only
                        // for the comparison below.
                        String pnc = data.optString("pnc").replace("[", "").replace("]", "");                    //国家
                        item.setCountryCode(pnc);
                        if (pnc.replace("\"", "").equals("CN")) {
                            // For country code CN, dots and the CN prefix are removed, e.g.
                            // CN201810123456.7 becomes 2018101234567; every other country gets the
                            // marker none.
                            item.setApplicationNumber(data.optString("an").replace(".", "").replace("CN", ""));
                        } else {
                            item.setApplicationNumber("none");
                        }
                        item.setImagePath(data.optString("image"));
                        item.setSimilarity(data.optString("similarity"));                                              //相似度
                        patentList.add(item);
                    }
                }
                result.setPatents(patentList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.setPatents(patentList);
        }
        return result;
    }

    public void requestUnderRead(String libId, String token, String secretKey) {
        model.fetchUnderRead(libId, token, secretKey);
    }

    public void requestFindLib(String libFlag, String token, String secretKey) {
        model.fetchFindLib(libFlag, token, secretKey);
    }

    /**
     * Reads tree nodes from a success response. When type is false it reads data.base, with read
     * flag, formula and level, and marks each node as not an option. When type is true it reads
     * data.option, with only name and id, an empty formula and the option flag set. Null data, a
     * false or missing success flag, or a JSON error returns the nodes collected so far, which may
     * be none.
     */
    public List<NodeBean> parseNodes(String data, boolean type) {
        List<NodeBean> lists = new ArrayList<>();
        if (data != null) {
            try {
                JSONObject mData = new JSONObject(data);
                // optBoolean returns false when success is absent or not a boolean, so such
                // responses yield an empty list.
                if (mData.optBoolean("success")) {
                    JSONObject mDataObject = mData.getJSONObject("data");
                    if (!type) {
                        JSONArray mJSONArray = mDataObject.getJSONArray("base");
                        for (int j = 0; j < mJSONArray.length(); j++) {
                            NodeBean bean = new NodeBean();
                            JSONObject mBean = mJSONArray.getJSONObject(j);
                            bean.setName(mBean.optString("name"));
                            bean.setId(mBean.optString("id"));
                            bean.setReadFlag(mBean.optString("readFlag"));
                            bean.setFormula(mBean.optString("formula"));
                            // optInt gives 0 when level is absent.
                            bean.setLevel(mBean.optInt("level"));
                            bean.setOption(false);
                            lists.add(bean);
                        }
                    } else {
                        JSONArray mJSONArray = mDataObject.getJSONArray("option");
                        for (int j = 0; j < mJSONArray.length(); j++) {
                            NodeBean bean = new NodeBean();
                            JSONObject mBean = mJSONArray.getJSONObject(j);
                            bean.setName(mBean.optString("name"));
                            bean.setId(mBean.optString("id"));
                            bean.setFormula("");
                            bean.setOption(true);
                            lists.add(bean);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return lists;
    }

    /**
     * Sends the given string to the view through its error display method.
     */
    public void displayFindLib(String s) {
        getView().showFindLibError(s);
    }

}
