/*
 * Screen callbacks that receive raw column response text or error text.
 */
package com.telmelor.cstd.app.cstd.news.index;

import com.telmelor.cstd.lib.base.mvpbase.Contracts;

public interface NewsIndexView extends Contracts.ViewContract {
    void showColumns(String result);
    void showError(String error);
}
