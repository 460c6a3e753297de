/*
 * View contract the presenter calls with raw response or error strings for both library requests.
 */
package com.telmelor.cstd.app.cstd.projectlibrary.special_libs;

import com.telmelor.cstd.lib.base.mvpbase.Contracts;

public interface LibView extends Contracts.ViewContract {

    void showUnderRead(String s);

    void showUnderReadError(String s);

    void showFindLibs(String s);

    void showFindLibError(String s);

}
