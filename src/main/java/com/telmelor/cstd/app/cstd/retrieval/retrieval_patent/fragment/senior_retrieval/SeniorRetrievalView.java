/*
 * Callbacks through which SeniorRetrievalPresenter hands the screen raw reply strings, or error
 * text, for the history list, clear-all and clear-one requests.
 */
package com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.fragment.senior_retrieval;

import com.telmelor.cstd.lib.base.mvpbase.Contracts;

public interface SeniorRetrievalView extends Contracts.ViewContract {
    void showSearchHistory(String perviewData);
    void showSearchHistoryError(String error);

    void showClearHistory(String perviewData);
    void showClearHistoryError(String error);

    void showClearSingleHistory(String perviewData);
    void showClearSingleHistoryError(String error);

}
