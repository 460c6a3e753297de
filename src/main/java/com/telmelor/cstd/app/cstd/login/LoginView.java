/*
 * Callbacks the login presenter uses to show results: the raw login response, error text and
 * verification-code outcomes, plus tip and notice messages.
 */
package com.telmelor.cstd.app.cstd.login;

import com.telmelor.cstd.lib.base.mvpbase.Contracts;

public interface LoginView extends Contracts.ViewContract {
    void loginSuccess(String result);

    void showTip(String content);

    void showError(String content);

    void showNotice(String content);

    void showSendCodeSuccess(String success);

    void showSendCodeError(String error);
}
