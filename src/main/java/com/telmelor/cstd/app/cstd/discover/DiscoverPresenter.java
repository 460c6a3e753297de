/*
 * Presenter binding DiscoverModel to DiscoverView; it adds no behaviour beyond BasePresenter and
 * the model contract.
 */
package com.telmelor.cstd.app.cstd.discover;

import com.telmelor.cstd.lib.base.mvpbase.BasePresenter;
import com.telmelor.cstd.lib.base.mvpbase.Contracts;

public class DiscoverPresenter extends BasePresenter<DiscoverModel, DiscoverView> implements Contracts.ModelContract {
}
