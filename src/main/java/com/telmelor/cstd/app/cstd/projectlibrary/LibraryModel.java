/*
 * Issues the find-library request and republishes the outcome on the default EventBus: the reply
 * under tag FINDLIB, or the error's text under FINDLIB_ERROR, where LibraryPresenter's subscriber
 * methods receive them.
 */
package com.telmelor.cstd.app.cstd.projectlibrary;

import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.lib.base.mvpbase.BaseModel;

import rx.Subscriber;

import org.simple.eventbus.EventBus;

public class LibraryModel extends BaseModel {

    public void fetchLibs(String libtype,String deviceId,String username){
        ApiService2.getInstance().findLib(libtype,deviceId,username,new Subscriber<String>() {
            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(e.toString(),"FINDLIB_ERROR");
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String s) {
                EventBus.getDefault().post(s,"FINDLIB");
            }
        });

    }

}
