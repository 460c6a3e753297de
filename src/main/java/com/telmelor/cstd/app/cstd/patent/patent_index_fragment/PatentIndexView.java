/*
 * Callbacks a view implements to receive a load's raw result text or its error text.
 */
package com.telmelor.cstd.app.cstd.patent.patent_index_fragment;

import com.telmelor.cstd.lib.base.mvpbase.Contracts;

public interface PatentIndexView extends Contracts.ViewContract {
    void onLoadSuccess(String result);

    void onLoadError(String jsonError1);
}
