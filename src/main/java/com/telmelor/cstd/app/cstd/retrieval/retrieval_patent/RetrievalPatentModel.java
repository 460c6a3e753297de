/*
 * Model for the patent retrieval screen that adds nothing to BaseModel.
 */
package com.telmelor.cstd.app.cstd.retrieval.retrieval_patent;

import com.telmelor.cstd.lib.base.mvpbase.BaseModel;

public class RetrievalPatentModel extends BaseModel {
}
