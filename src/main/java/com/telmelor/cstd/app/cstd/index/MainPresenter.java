package com.telmelor.cstd.app.cstd.index;

import com.telmelor.cstd.lib.base.mvpbase.BasePresenter;

/**
 * 主界面的 presenter
 */
public class MainPresenter extends BasePresenter<MainModel, MainView> {
}
