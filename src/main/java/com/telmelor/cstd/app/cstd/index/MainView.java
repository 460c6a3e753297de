/*
 * Main screen callbacks for user info received and token saved, each given the raw response.
 */
package com.telmelor.cstd.app.cstd.index;

import com.telmelor.cstd.lib.base.mvpbase.MvpView;

/**
 * 主界面
 */
public interface MainView extends MvpView {
    void onUserInfoReceived(String responseContent);

    void onTokenSaved(String responseContent);
}
