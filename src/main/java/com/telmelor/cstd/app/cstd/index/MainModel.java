package com.telmelor.cstd.app.cstd.index;

import com.telmelor.cstd.lib.base.mvpbase.BaseModel;

/**
 * 主界面的 model：没有自己的请求
 */
public class MainModel extends BaseModel {
}
