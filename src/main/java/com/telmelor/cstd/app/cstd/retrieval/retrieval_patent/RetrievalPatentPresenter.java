/*
 * Presenter binding RetrievalPatentModel to RetrievalPatentView, adding nothing beyond
 * BasePresenter.
 */
package com.telmelor.cstd.app.cstd.retrieval.retrieval_patent;

import com.telmelor.cstd.lib.base.mvpbase.BasePresenter;
import com.telmelor.cstd.lib.base.mvpbase.Contracts;

public class RetrievalPatentPresenter extends BasePresenter<RetrievalPatentModel,RetrievalPatentView> implements Contracts.ModelContract {

}
