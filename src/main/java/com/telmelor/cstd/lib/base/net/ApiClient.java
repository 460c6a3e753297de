/*
 * Builds one Retrofit instance over an OkHttp client that logs every request and response body,
 * and offers helpers for what it returns. The constructor sets a 15-second connect timeout, the
 * logging interceptor, a scalars converter ahead of Gson and an RxJava call adapter. ResultFunc
 * unwraps an ApiResult into its payload, and subscribeAsync runs an Observable on the IO scheduler
 * while delivering results on the Android main thread. interceptResponse buffers a text body and
 * checks its JSON fields.
 */
package com.telmelor.cstd.lib.base.net;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 网络请求客户端
 */

public class ApiClient {



    /**
     * Read from the cstd.api.url system property when the class loads, falling back to the
     * literal; Retrofit rejects a base URL that does not end in a slash.
     */
    public static final String BASE_URL = System.getProperty("cstd.api.url", "http://api.example/appcustom/");
    public static final String APP_BASE_URL = BASE_URL;

    /**
     * Public and non-final, so callers create their service interfaces from it.
     */
    public Retrofit retrofit;
    private final HttpLoggingInterceptor loggingInterceptor;
    private static final Charset utf8Charset = Charset.forName("UTF-8");

    /**
     * Only the connect phase is bounded; read and write timeouts keep OkHttp's defaults.
     */
    private static final int CONNECT_TIMEOUT_SECONDS = 15;

    public ApiClient(){
        OkHttpClient.Builder httpBuilder=new OkHttpClient.Builder();
        httpBuilder.connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
        httpBuilder.addInterceptor(loggingInterceptor);
        // Retrofit tries converter factories in the order added, so String bodies go to the
        // scalars factory before Gson sees them.
        retrofit = new Retrofit.Builder()
                .client(httpBuilder.build())
                .addConverterFactory(ScalarsConverterFactory.create())//先添加字符串转换工厂
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();
    }

    //取得媒体类型的字符集，缺省为UTF-8
    private static Charset charsetOf(MediaType type) {
        // type.charset(utf8Charset) returns the declared charset or the fallback, e.g.
        // "application/json; charset=GBK" gives GBK and plain "application/json" gives UTF-8.
        Charset charset = (type != null) ? type.charset(utf8Charset) : utf8Charset;
        return charset != null ? charset : utf8Charset;
    }

    //判断返回值类型是否为文本类型
    private static boolean isTextType(MediaType type) {
        if(type == null)
            return false;
        // Any top-level text type matches; other types fall to a case-insensitive subtype test, so
        // "application/vnd.api+json" matches on "json" and "image/png" does not.
        if(type.type() != null && type.type().equals("text"))
            return true;  //text/*
        String subType = type.subtype();
        if(subType != null) {
            subType = subType.toLowerCase();
            return subType.contains("x-www-form-urlencoded") || subType.contains("json")
                    || subType.contains("xml") || subType.contains("html");
        }
        return false;
    }

    // 重启activity
    private void restartActivity(Activity activity){
        Intent intent = new Intent();
        activity.startActivity(intent);
        activity.finish();
    }

    // 读取返回数据并log出来，返回带有新响应体的对象
    private Response interceptResponse(Response response) {
        Response responseCopy = response.newBuilder().build();
        ResponseBody body = responseCopy.body();
        if (body == null) return response;
        try {
            if (!isTextType(body.contentType())) { // 非文本类型则直接返回
                return response;
            }
            // The body stream can be read only once, so the next lines build a new in-memory body
            // from the same bytes for the returned response.
            byte[] content = readBytes(body.byteStream());
            MediaType contentType = body.contentType();
            body = ResponseBody.create(contentType, content);
            String bodyString = new String(content, charsetOf(contentType));
            Log.e("TAG","\tbodytttttttttt:"+bodyString);
            //errorType为2且不成功时，通知跳转到登录页
            JSONObject json = new JSONObject(bodyString);
            String message = json.optString("message");
            // optBoolean and optInt give false and 0 for missing keys, so a reply without these
            // keys is unsuccessful but posts nothing, since errorType is then 0, not 2.
            boolean success = json.optBoolean("success");
            int errorType = json.optInt("errorType");

            if (!success && (errorType ==2)){
                // Delivered to EventBus subscribers registered on the jumpLogin tag; the response
                // is still passed on afterwards.
                EventBus.getDefault().post("退出登录","jumpLogin");
            }

            response = response.newBuilder().body(body).build();
        } catch (Exception e) {
            Log.e("TAG", "=====获取日志错误：" + e.getLocalizedMessage());
        }
        return response;
    }

    /**
     *返回数据统一处理
     */
    public class ResultFunc<T> implements Func1<ApiResult<T>,T> {

        /**
         * Only code 1 counts as success; any other code, e.g. 0, throws, which inside an
         * Observable map reaches the subscriber's onError. The success flag is not read. Being an
         * inner class, it is created through an ApiClient instance.
         */
        @Override
        public T call(ApiResult<T> result) {
            if (result.getCode() != 1) {
                throw new RuntimeException("服务器错误");
            }
            return result.getData();
        }

    }
    /**
     *  读取数据
     */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        // Buffers the whole stream in memory; the input stream is left open for the caller.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        copyStream(inputStream, bo);
        bo.close();
        return bo.toByteArray();
    }

    /**
     * 拷贝流数据
     */
    public static void copyStream(InputStream src, OutputStream dest) throws IOException {
        byte[] buf = new byte[1024*4];
        int len;
        // read returns -1 only at end of stream, and only len bytes are written because the last
        // read may fill the buffer partly.
        while ((len = src.read(buf)) != -1) {
            dest.write(buf, 0, len);
        }
    }
    /**
     *网络请求 异步，切换线程
     */
    public <T> void subscribeAsync(Observable<T> observableT, Subscriber<T> mCallBack){
        // The request runs and is cancelled on the IO pool, while onNext, onError and onCompleted
        // reach the callback on the UI thread.
        Observable<T> tObservable=observableT.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // The Subscription is not returned; callers cancel through mCallBack.unsubscribe().
        tObservable.subscribe(mCallBack);
    }

}
