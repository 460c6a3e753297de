/*
 * View contract for the discover screen, declaring nothing beyond ViewContract.
 */
package com.telmelor.cstd.app.cstd.discover;

import com.telmelor.cstd.lib.base.mvpbase.Contracts;

public interface DiscoverView extends Contracts.ViewContract {
}
