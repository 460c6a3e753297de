/*
 * Sends the history requests for ordinary search. Each method starts an ApiService2 call and posts
 * the reply string, or the error's toString, to the default EventBus under a tag: "clearHistory",
 * "clearSingleHistory" or "searchHistory", with "_error" added for failures. Results arrive by tag
 * instead of a return value, so a subscriber to these tags has to be registered before a request
 * completes.
 */
package com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.fragment.ordinary_retrieval;

import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.lib.base.mvpbase.BaseModel;

import rx.Subscriber;

import org.simple.eventbus.EventBus;

public class OrdinaryRetrievalModel extends BaseModel {

    public void clearHistory(String deviceNumber, String userEmail, String type) {
        // The arguments are passed to clearHistory unchanged; the raw response is posted as it is,
        // without parsing.
        ApiService2.getInstance().clearHistory(deviceNumber, userEmail, type, new Subscriber<String>() {
            @Override
            public void onNext(String response) {
                EventBus.getDefault().post(response, "clearHistory");
            }

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(e.toString(), "clearHistory_error");
            }

            // Nothing is posted on completion, so subscribers only see onNext or onError.
            @Override
            public void onCompleted() {

            }
        });
    }

    public void clearSingleHistory(String deviceNumber, String userEmail, String record_id, String type) {
        // record_id names the single record to remove and is passed through as given, together
        // with the type.
        ApiService2.getInstance().clearSingleHistory(deviceNumber, userEmail, record_id, type, new Subscriber<String>() {
            @Override
            public void onNext(String response) {
                EventBus.getDefault().post(response, "clearSingleHistory");
            }

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(e.toString(), "clearSingleHistory_error");
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * The int i is forwarded to getSearchHistory as it is.
     */
    public void searchHistory(String deviceNumber, String userEmail, String type, int i) {
        ApiService2.getInstance().getSearchHistory(deviceNumber, userEmail, type, i, new Subscriber<String>() {
            @Override
            public void onNext(String response) {
                EventBus.getDefault().post(response, "searchHistory");
            }

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(e.toString(), "searchHistory_error");
            }

            @Override
            public void onCompleted() {

            }
        });
    }
}
