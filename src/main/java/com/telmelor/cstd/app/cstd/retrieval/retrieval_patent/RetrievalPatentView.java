/*
 * View contract for the patent retrieval screen, with no methods of its own.
 */
package com.telmelor.cstd.app.cstd.retrieval.retrieval_patent;

import com.telmelor.cstd.lib.base.mvpbase.Contracts;

public interface RetrievalPatentView extends Contracts.ViewContract {

}
