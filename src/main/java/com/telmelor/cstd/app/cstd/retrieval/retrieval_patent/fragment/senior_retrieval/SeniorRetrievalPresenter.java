/*
 * Forwards the senior screen's three history requests to SeniorRetrievalModel and passes each
 * result back to SeniorRetrievalView. Results arrive on the event bus. Each private handler takes
 * one tag posted by the model, either a success tag or an "_error" tag for a request, and calls
 * the matching view method with the string unchanged.
 */
package com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.fragment.senior_retrieval;

import com.telmelor.cstd.lib.base.mvpbase.BasePresenter;
import com.telmelor.cstd.lib.base.mvpbase.Contracts;

import org.simple.eventbus.Subscriber;

public class SeniorRetrievalPresenter extends BasePresenter<SeniorRetrievalModel, SeniorRetrievalView> implements Contracts.ModelContract {

    /**
     * 清除所有历史记录
     */
    public void requestClearHistory(String sessionToken, String clientType, String version) {
        model.requestClearHistory(sessionToken, clientType, version);

    }

    /**
     * 清除单条历史记录
     */
    public void requestClearSingleHistory(String sessionToken, String clientType, String version, String itemId) {
        model.requestClearSingleHistory(sessionToken, clientType, version, itemId);

    }

    /**
     * 查询历史记录
     */
    public void requestSearchHistory(String sessionToken, String clientType, String version, int over) {
        model.requestSearchHistory(sessionToken, clientType, version, over);

    }


    /**
     * The tags carry "Senior", so these handlers and OrdinaryRetrievalPresenter's handlers, which
     * listen on searchHistory and similar tags, do not receive each other's replies. Renaming a
     * tag here needs the same change in SeniorRetrievalModel.
     */
    @Subscriber(tag = "searchSeniorHistory")
    private void searchHistory(String string) {
        getView().showSearchHistory(string);
    }


    @Subscriber(tag = "searchSeniorHistory_error")
    private void searchHistory_error(String string) {
        getView().showSearchHistoryError(string);
    }


    @Subscriber(tag = "clearSeniorHistory")
    private void clearHistory(String string) {
        getView().showClearHistory(string);
    }


    @Subscriber(tag = "clearSeniorHistory_error")
    private void clearHistory_error(String string) {
        getView().showClearHistoryError(string);
    }


    @Subscriber(tag = "clearSeniorSingleHistory")
    private void clearSingleHistory(String string) {
        getView().showClearSingleHistory(string);
    }


    @Subscriber(tag = "clearSeniorSingleHistory_error")
    private void clearSingleHistory_error(String string) {
        getView().showClearSingleHistoryError(string);
    }



}
