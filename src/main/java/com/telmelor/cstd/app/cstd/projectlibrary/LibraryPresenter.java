/*
 * Links library requests to the view and parses their replies. requestLibs asks the model to fetch
 * a list; the model posts the reply or error text on the default EventBus, and the two tagged
 * subscriber methods pass it to the view as a result or an error. The parse methods turn reply
 * strings into patent results or flat node lists, and the activity also calls them directly,
 * without a view.
 */
package com.telmelor.cstd.app.cstd.projectlibrary;

import com.telmelor.cstd.app.cstd.projectlibrary.bean.NodeBean;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentItem;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentListResult;
import com.telmelor.cstd.lib.base.mvpbase.BasePresenter;
import com.telmelor.cstd.lib.base.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class LibraryPresenter extends BasePresenter<LibraryModel,LibraryView> {


    public LibraryPresenter() {
    }

    /**
     * Runs when a string is posted with the tag FINDLIB, which LibraryModel does with the
     * request's reply.
     */
    @Subscriber(tag = "FINDLIB")
    private void FINDLIB(String relust){
        getView().showResult(relust);
    }

    @Subscriber(tag = "FINDLIB_ERROR")
    private void FINDLIB_ERROR(String relust)
    {
        getView().showError(relust);
    }

    /**
     * Reads the top-level status fields, then builds one PatentItem for each kept data entry. On a
     * JSONException the items built so far are still set on the result; when data is missing,
     * setPatents is never called.
     */
    public PatentListResult parseSearchResponse(String response) {
        PatentListResult result = new PatentListResult();
        List<PatentItem> patents = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(response);

            result.setSuccess(jsonObject.optString("success"));
            result.setMessage(jsonObject.optString("message"));
            result.setErrorType(jsonObject.optString("errorType"));
            JSONArray dataArray = jsonObject.optJSONArray("data");
            if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject itemObject = dataArray.getJSONObject(i);

                    // Entries whose searchFlag is above 0 are skipped; a missing flag reads as -1,
                    // so that entry is kept.
                    if (itemObject.optInt("searchFlag", -1) > 0) {
                        continue;
                    }

                    PatentItem item = new PatentItem();

                    item.setTitle(itemObject.optString("tio"));
                    item.setPatentNumber(itemObject.optString("pn"));
                    // Strips brackets and quotes, so ["4"] becomes 4.
                    item.setValueStar(itemObject.optString("vlstar").replace("[", "").replace("]", "").replace("\"", ""));
                    String publishDate = DateUtil.formatDate(itemObject.optString("pd"));
                    item.setPublishDate(publishDate);
                    item.setApplicant(itemObject.optString("ap_or"));

                    item.setPublishYear(itemObject.optString("pdy"));

                    item.setTotalCount(itemObject.optString("totalCount"));
                    StringBuilder path = new StringBuilder("http://");
                    path.append(itemObject.optString("pdfUrl"));
                    item.setPdfUrl(path.toString());
                    // A missing size reads as 0.
                    item.setPdfSize(itemObject.optLong("pdfSize"));
                    // parseBoolean is true only for the text true, in any case; a missing field
                    // gives false.
                    item.setFavorited(Boolean.parseBoolean(itemObject.optString("favorited")));
                    item.setStatus(itemObject.optString("tags"));

                    // Only brackets are removed here, so ["CN"] is stored as "CN" with its quotes;
                    // the quotes are dropped only for the comparison below.
                    String countryCode = itemObject.optString("pnc").replace("[", "").replace("]", "");

                    item.setCountryCode(countryCode);

                    if (countryCode.replace("\"","").equals("CN")) {


                        // For CN records, dots and every CN are removed, so CN201910012345.6
                        // becomes 2019100123456; records from every other country get none.
                        item.setApplicationNumber((itemObject.optString("an")).replace(".","").replace("CN",""));
                    }else {
                        item.setApplicationNumber("none");
                    }

                    item.setImagePath(itemObject.optString("image"));
                    item.setSimilarity(itemObject.optString("similarity"));
                    JSONArray multigraphPathsArray = itemObject.optJSONArray("multigraphPaths");
                    List<String> multigraphPaths = new ArrayList<>();
                    if (multigraphPathsArray != null) {
                        for (int j = 0; j < multigraphPathsArray.length(); j++) {
                            String graphPath = multigraphPathsArray.optString(j);

                            graphPath.replace("cstd","cstdtest");
                            graphPath = "http://" + graphPath;
                            multigraphPaths.add(graphPath);
                        }
                    }

                    item.setMultigraphPaths(multigraphPaths);
                    patents.add(item);
                }

                result.setPatents(patents);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            result.setPatents(patents);
        }

        return result;
    }


    /**
     * The reply arrives later through the FINDLIB or FINDLIB_ERROR handler, not as a return value.
     */
    public void requestLibs(String libtype,String deviceId,String username){
        model.fetchLibs(libtype,deviceId,username);
    }

    /**
     * Reads data.base when isOption is false and data.option otherwise; option entries get an
     * empty formula. A null json or a reply whose success is not true gives an empty list, and
     * after a JSONException the entries read before it are kept.
     */
    public List<NodeBean> parseNodes(String json,boolean isOption){
        List<NodeBean> nodeBeans = new ArrayList<NodeBean>();
        if (json!=null){
            try {
                JSONObject object = new JSONObject(json);

                if (object.optBoolean("success")){
                    JSONObject data = object.getJSONObject("data");
                    if (!isOption) {
                        JSONArray keyword = data.getJSONArray("base");
                        for (int i = 0; i < keyword.length(); i++) {
                            NodeBean nodeBean = new NodeBean();
                            JSONObject node = keyword.getJSONObject(i);
                            nodeBean.setName(node.optString("name"));
                            nodeBean.setId(node.optString("id"));
                            nodeBean.setFormula(node.optString("formula"));
                            nodeBean.setOption(false);
                            nodeBeans.add(nodeBean);
                        }
                    }else
                    {
                        JSONArray keyword = data.getJSONArray("option");
                        for (int i = 0; i < keyword.length(); i++) {
                            NodeBean nodeBean = new NodeBean();
                            JSONObject node = keyword.getJSONObject(i);
                            nodeBean.setName(node.optString("name"));
                            nodeBean.setId(node.optString("id"));
                            nodeBean.setFormula("");
                            nodeBean.setOption(true);
                            nodeBeans.add(nodeBean);
                        }

                    }
                }

            } catch (JSONException e) {
               e.printStackTrace();
            }

        }
        return  nodeBeans;
    }

    public void reportError(String error) {

        getView().showError(error);
    }
}
