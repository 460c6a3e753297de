/*
 * Bridges the patent detail model and view. The public action methods forward to the model, whose
 * network callbacks post tagged event-bus messages. The private @Subscriber methods here receive
 * those messages and pass them to the matching view callback. Two parsing helpers turn the raw
 * JSON strings from those callbacks into a success flag or into a DetailsResult holding one flat
 * map of fields.
 */
package com.telmelor.cstd.app.cstd.patent.patentdetials;

import com.telmelor.cstd.app.cstd.patent.patentdetials.bean.DetailsResult;
import com.telmelor.cstd.lib.base.mvpbase.BasePresenter;
import com.telmelor.cstd.lib.base.mvpbase.Contracts;
import com.telmelor.cstd.lib.base.util.DateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class PatentDetailPresenter extends BasePresenter<PatentDetailModel, PatentDetailView> implements Contracts.PresenterContract {

    /**
     * Each handler below receives the string posted under its tag (a response body for success
     * tags, an exception's toString() for error tags) and passes it unchanged to the view.
     */
    @Subscriber(tag = "cancleCollectPatentSuccess")
    private void cancleCollectPatentSuccess(String result) {
        getView().onCancelCollectSuccess(result);
    }

    @Subscriber(tag = "cancleCollectPatentError")
    private void cancleCollectPatentError(String result) {
        getView().onCancelCollectError(result);
    }

    @Subscriber(tag = "loadPatentSuccess")
    private void loadPatentSuccess(String result) {
        getView().onLoadPatentSuccess(result);
    }

    @Subscriber(tag = "loadPatentError")
    private void loadPatentError(String result) {
        getView().onLoadPatentError(result);
    }

    @Subscriber(tag = "sendPdfSuccess")
    private void sendPdfSuccess(String result) {
        getView().onSendPdfSuccess(result);
    }

    @Subscriber(tag = "sendPdfError")
    private void sendPdfError(String result) {
        getView().onSendPdfError(result);
    }

    /**
     * The action methods only delegate; results come back asynchronously through the handlers
     * above, never as return values.
     */
    public void cancelCollectPatent(String pn, String token, String secretKey) {
        model.cancelCollectPatent(pn, token, secretKey);
    }

    public void loadPatent(String pn, String token, String secretKey) {
        model.loadPatent(pn, token, secretKey);
    }

    public void sendPdf(String pn, String pdy, String email, String token, String secretKey) {
        model.sendPdf(pn, pdy, email, token, secretKey);
    }

    //解析成功与否
    public static String parseSuccess(String json) {
        // Returns the "success" field as text: {"success":true} gives "true", an absent key gives
        // "", and null or non-JSON input gives null.
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String success = jsonObject.optString("success");
                return success;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    //解析出专利的详细信息
    public DetailsResult parsePatentDetail(String json) {
        // Returns null when json is null, is not valid JSON, or lacks a "data" array. Otherwise
        // the success, errorType and message fields are copied, and the data array is flattened
        // into one map.
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                DetailsResult mDetailsResult = new DetailsResult();
                mDetailsResult.setSuccess(jsonObject.optString("success"));
                mDetailsResult.setErrorType(jsonObject.optString("errorType"));
                mDetailsResult.setMessage(jsonObject.optString("message"));

                // optJSONArray yields null both when "data" is missing and when it holds a value
                // that is not an array.
                JSONArray jsonArray = jsonObject.optJSONArray("data");

                // A single map is shared by all array elements, so with several elements each key
                // ends up holding the last element's value. An empty array returns a result whose
                // data was never set.
                Map<String, String> detailResult = new HashMap<String, String>();

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getJSONObject throws JSONException for an element that is not an object,
                        // which abandons the whole parse and returns null.
                        JSONObject data = jsonArray.getJSONObject(i);
                        // optString returns "" for an absent key, so a missing field is stored as
                        // an empty string.
                        if (data.optString("tio") != null) {
                            detailResult.put("tio", data.optString("tio"));
                        } else {
                            detailResult.put("tio", "");
                        }
                        if (data.optString("abo") != null) {
                            detailResult.put("abo", data.optString("abo"));
                        } else {
                            detailResult.put("abo", "");
                        }

                        if (data.optString("ap_or") != null) {
                            detailResult.put("ap_or", data.optString("ap_or"));
                        } else {
                            detailResult.put("ap_or", "");
                        }

                        if (data.optString("pn") != null) {
                            detailResult.put("pn", data.optString("pn"));
                        } else {
                            detailResult.put("pn", "");
                        }

                        if (data.optString("pdfUrl") != null) {
                            detailResult.put("pdfUrl", data.optString("pdfUrl"));
                        } else {
                            detailResult.put("pdfUrl", "");
                        }
                        if (data.optString("pd") != null) {
                            // Only "pd" is passed through DateUtil.formatDate before storage;
                            // apart from "pnc", the other fields are stored as received.
                            detailResult.put("pd", DateUtil.formatDate(data.optString("pd")));
                        } else {
                            detailResult.put("pd", "");
                        }

                        if (data.optString("an") != null) {
                            detailResult.put("an", data.optString("an"));
                        } else {
                            detailResult.put("an", "");
                        }

                        if (data.optString("agc") != null) {
                            detailResult.put("agc", data.optString("agc"));
                        } else {
                            detailResult.put("agc", "");
                        }

                        if (data.optString("tags") != null) {
                            detailResult.put("tags", data.optString("tags"));
                        } else {
                            detailResult.put("tags", "");
                        }

                        if (data.optString("ad") != null) {
                            detailResult.put("ad", data.optString("ad"));
                        } else {
                            detailResult.put("ad", "");
                        }
                        if (data.optString("pr") != null) {
                            detailResult.put("pr", data.optString("pr"));
                        } else {
                            detailResult.put("pr", "");
                        }
                        if (data.optString("in") != null) {
                            detailResult.put("in", data.optString("in"));
                        } else {
                            detailResult.put("in", "");
                        }
                        if (data.optString("image") != null) {
                            detailResult.put("image", data.optString("image"));
                        } else {
                            detailResult.put("image", "");
                        }

                        if (data.optString("ap_oradd") != null) {
                            detailResult.put("ap_oradd", data.optString("ap_oradd"));
                        } else {
                            detailResult.put("ap_oradd", "");
                        }
                        if (data.optString("favorited") != null) {
                            detailResult.put("favorited", data.optString("favorited"));
                        } else {
                            detailResult.put("favorited", "");
                        }

                        if (data.optString("pnc") != null) {
                            // Square brackets are stripped from "pnc", so "[a,b]" becomes "a,b";
                            // any spaces inside are kept.
                            detailResult.put("pnc", data.optString("pnc").replace("[", "").replace("]", ""));
                        } else {
                            detailResult.put("pnc", "");
                        }
                        if (data.optString("incopatDetailUrl") != null) {
                            detailResult.put("incopatDetailUrl", data.optString("incopatDetailUrl"));
                        } else {
                            detailResult.put("incopatDetailUrl", "");
                        }
                        // The same map is re-attached on every iteration, which for a non-empty
                        // array gives the same result as attaching it once after the loop.
                        mDetailsResult.setData(detailResult);
                    }
                    return mDetailsResult;
                }
            } catch (JSONException e) {
                // Parse errors are only printed; the method then falls through to return null.
                e.printStackTrace();
            }
        }
        return null;
    }


}
