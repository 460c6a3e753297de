/*
 * Fetches the full column list through NewsService and reports the outcome on the default EventBus
 * instead of returning it. The raw response string goes under tag "getAllColumnSuccess", and the
 * error's toString goes under "getAllColumnFail".
 */
package com.telmelor.cstd.app.cstd.news.index;

import com.telmelor.cstd.lib.base.mvpbase.BaseModel;

import rx.Subscriber;

import org.simple.eventbus.EventBus;

public class ColumnModel extends BaseModel {
    public void loadAllColumns(String token, String secretKey){
        Subscriber<String> callback = new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Tag must match the @Subscriber tag in NewsIndexPresenter.
                EventBus.getDefault().post(e.toString(),"getAllColumnFail");
            }

            @Override
            public void onNext(String result) {
                EventBus.getDefault().post(result,"getAllColumnSuccess");
            }
        };

        NewsService.getInstance().findAllColumns(token,secretKey,callback);
    }

}
