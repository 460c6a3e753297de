/*
 * Screen callbacks through which the presenter delivers find-library replies and error text.
 */
package com.telmelor.cstd.app.cstd.projectlibrary;

import com.telmelor.cstd.lib.base.mvpbase.Contracts;

public interface LibraryView extends Contracts.ViewContract {

    void showError(String str);

    void showResult(String str);
}
