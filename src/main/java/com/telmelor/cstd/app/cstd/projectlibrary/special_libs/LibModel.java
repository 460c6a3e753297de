/*
 * Sends two library requests through the shared API client and publishes their outcomes on the
 * default event bus instead of returning them. Each request posts its response string under a
 * success tag, or the exception's text under a matching error tag, so subscribers to those tags
 * get the results asynchronously.
 */
package com.telmelor.cstd.app.cstd.projectlibrary.special_libs;

import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.lib.base.mvpbase.BaseModel;

import rx.Subscriber;

import org.simple.eventbus.EventBus;

public class LibModel extends BaseModel {

    public void fetchUnderRead(String libId, String token, String secretKey){
        ApiService2.getInstance().markLibraryRead(libId, token, secretKey, new Subscriber<String>() {
            // Completion posts nothing; only onNext and onError reach subscribers.
            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {
                EventBus.getDefault().post(e.toString(), "UNDERREAD_ERROR");
            }

            @Override public void onNext(String s) {
                EventBus.getDefault().post(s, "UNDERREAD");
            }
        });
    }
    public void fetchFindLib(String libFlag, String token, String secretKey){
        ApiService2.getInstance().findLib(libFlag, token, secretKey, new Subscriber<String>() {
            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {
                EventBus.getDefault().post(e.toString(), "FINDLIB_ERROR");
            }

            @Override public void onNext(String s) {
                EventBus.getDefault().post(s, "FINDLIB");
            }
        });
    }
}
