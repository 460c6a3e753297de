/*
 * Callbacks through which the presenter hands the view the raw server string, or the error text,
 * for sending a PDF, cancelling a collected patent and loading a patent.
 */
package com.telmelor.cstd.app.cstd.patent.patentdetials;

import com.telmelor.cstd.lib.base.mvpbase.Contracts;

public interface PatentDetailView extends Contracts.ViewContract {
    void onSendPdfError(String jsonError);

    void onSendPdfSuccess(String jsonLoad);

    void onCancelCollectError(String jsonError1);

    void onLoadPatentError(String jsonError1);

    void onCancelCollectSuccess(String jsonLoad);

    void onLoadPatentSuccess(String jsonLoad);


}
