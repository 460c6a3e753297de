/*
 * Sends the three history requests through ApiService2 and reports each outcome on the event bus
 * instead of returning it. onNext posts the reply string under a tag such as searchSeniorHistory,
 * and onError posts the error's toString() under the same tag plus "_error".
 * SeniorRetrievalPresenter subscribes to exactly these tags, and onCompleted posts nothing.
 */
package com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.fragment.senior_retrieval;

import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.lib.base.mvpbase.BaseModel;

import rx.Subscriber;

import org.simple.eventbus.EventBus;

public class SeniorRetrievalModel extends BaseModel {

    /**
     * 清除所有历史记录
     */
    public void requestClearHistory(String sessionToken, String clientType, String version) {
        ApiService2.getInstance().clearHistory(sessionToken, clientType, version, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors reach the view only as text, namely the throwable's toString().
                EventBus.getDefault().post(e.toString(), "clearSeniorHistory_error");

            }

            @Override
            public void onNext(String perviewData) {
                EventBus.getDefault().post(perviewData, "clearSeniorHistory");

            }
        });

    }

    /**
     * 请求清除单条历史记录
     */
    public void requestClearSingleHistory(String sessionToken, String clientType, String version, String itemId) {
        // ApiService2.clearSingleHistory receives the arguments in the order sessionToken,
        // clientType, itemId, version.
        ApiService2.getInstance().clearSingleHistory(sessionToken, clientType, itemId, version, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(e.toString(), "clearSeniorSingleHistory_error");

            }

            @Override
            public void onNext(String perviewData) {
                EventBus.getDefault().post(perviewData, "clearSeniorSingleHistory");

            }
        });
    }

    /**
     * 高级检索历史记录
     */
    public void requestSearchHistory(String sessionToken, String clientType, String version, int over) {
        // over is passed through unchanged, and a successful reply is posted under
        // searchSeniorHistory.
        ApiService2.getInstance().getSearchHistory(sessionToken, clientType, version, over, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String perviewData) {
                EventBus.getDefault().post(perviewData, "searchSeniorHistory");

            }

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(e.toString(), "searchSeniorHistory_error");

            }
        });
    }
}
