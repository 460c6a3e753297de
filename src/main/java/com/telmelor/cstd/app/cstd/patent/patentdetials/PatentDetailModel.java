/*
 * Starts patent network calls through the ApiService2 singleton and reports each outcome on the
 * event bus rather than by return value. Every call hands in an RxJava Subscriber. Its onNext
 * posts the response string under a success tag, its onError posts the exception's toString()
 * under an error tag, and onCompleted does nothing. PatentDetailPresenter listens for these tags,
 * so a tag renamed here must be renamed there as well.
 */
package com.telmelor.cstd.app.cstd.patent.patentdetials;

import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.lib.base.mvpbase.BaseModel;
import com.telmelor.cstd.lib.base.util.LogUtil;

import rx.Subscriber;

import org.simple.eventbus.EventBus;

public class PatentDetailModel extends BaseModel {

    public void cancelCollectPatent(String pn, String token, String secretKey) {

        ApiService2.getInstance().cancelCollectPatent(pn, token, secretKey, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The tag spelling must match the presenter's @Subscriber tag letter for letter,
                // or the event reaches no handler.
                EventBus.getDefault().post(e.toString(), "cancleCollectPatentError");
            }

            @Override
            public void onNext(String s) {
                EventBus.getDefault().post(s, "cancleCollectPatentSuccess");
            }
        });

    }

    public void loadPatent(String pn, String token, String secretKey) {

        ApiService2.getInstance().loadPatent(pn, token, secretKey, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(e.toString(), "loadPatentError");

            }

            @Override
            public void onNext(String s) {
                EventBus.getDefault().post(s, "loadPatentSuccess");
            }
        });

    }

    public void sendPdf(String pn, String pdy, String email, String token, String secretKey) {


        ApiService2.getInstance().sendPdf(pn, pdy, email, token, secretKey, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(e.toString(), "sendPdfError");
            }

            @Override
            public void onNext(String s) {
                EventBus.getDefault().post(s, "sendPdfSuccess");
                // The body is logged only after it has been posted.
                LogUtil.v(s);
            }
        });


    }
}
