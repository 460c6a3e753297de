/*
 * Process-wide entry point for the news endpoints. It builds one NewsApi implementation from the
 * retrofit member inherited from ApiClient. Each public method creates the matching Observable and
 * passes it with the caller's Subscriber to the inherited subscribeAsync. Results therefore arrive
 * in the callback's onNext and failures in onError, not as return values. Callers such as
 * ColumnModel reach it through getInstance.
 */
package com.telmelor.cstd.app.cstd.news.index;

import com.telmelor.cstd.lib.base.net.ApiClient;

import rx.Subscriber;

public class NewsService extends ApiClient {
    /**
     * volatile, so a thread that reads a non-null value also sees the fully constructed object.
     */
    private static volatile NewsService instance;

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists.
     * The second check inside the lock stops two threads that both saw null from each creating
     * one.
     */
    public static NewsService getInstance(){
        // 多重判断用来处理并发情况
        if(instance == null){
            synchronized (NewsService.class){
                if(instance == null){
                    instance = new NewsService();
                }
            }
        }
        return instance;
    }

    private NewsApi api;

    /**
     * Public, so new NewsService() yields a separate instance outside the singleton.
     */
    public NewsService(){
        // Uses the retrofit member inherited from ApiClient; superclass construction finishes
        // before this line runs.
        api = retrofit.create(NewsApi.class);
    }

    public void findTree(String token, String secretKey,Subscriber<String> callback){
        subscribeAsync(api.findTree(token,secretKey),callback);
    }

    public void findAllColumns(String token, String secretKey,Subscriber<String> callback){
        subscribeAsync(api.findAllColumns(token,secretKey),callback);
    }

    public void findCarousel(String columns_id,Subscriber<String> callback){
        subscribeAsync(api.findCarousel(columns_id),callback);
    }

    public void findAllConsults(String columns_id, String title,
                                 String pageNumber, String pageSize,Subscriber<String> callback){
        subscribeAsync(api.findAllConsults(columns_id, title, pageNumber, pageSize),callback);
    }

    public void findSynConsults(String columns_id, String title, String pageNumber, String pageSize, Subscriber<String> callback){
        subscribeAsync(api.findSynConsults(columns_id,title,pageNumber,pageSize),callback);
    }

    public void findComments(String consultId, String columnsId, String pageNumber, String pageSize, Subscriber<String> callback){
        subscribeAsync(api.findComments(consultId,columnsId,pageNumber,pageSize),callback);
    }

    public void deleteColumn(String columnsId, String token, String secretKey, Subscriber<String> callback){
        subscribeAsync(api.deleteColumn(columnsId, token, secretKey),callback);
    }

    public void collectConsult(String typeStr, String consultId, String token, String secretKey, Subscriber<String> callback){
        subscribeAsync(api.collectConsult( typeStr,  consultId, token, secretKey),callback);
    }

    public void orderColumns(String columns, String token, String secretKey, Subscriber<String> callback){
        subscribeAsync(api.orderColumns(columns, token, secretKey),callback);
    }

    public void addColumn(String columnsId, String token, String secretKey, Subscriber<String> callback){
        subscribeAsync(api.addColumn(columnsId, token, secretKey),callback);
    }

    public void getCommentCount(String consultId, String columnsId, Subscriber<String> callback){
        subscribeAsync(api.getCommentCount(consultId, columnsId),callback);
    }

    public void cancelFavorite(String typeStr, String consultId, String token, String secretKey, Subscriber<String> callback){
        subscribeAsync(api.cancelFavorite( typeStr,  consultId, token, secretKey),callback);
    }
    /**
     * Takes comment first and consultId second, matching NewsApi.addComment, whereas
     * addCommentForConsult takes consultId first.
     */
    public void addComment(String comment, String consultId, String token, String secretKey, Subscriber<String> callback){
        subscribeAsync(api.addComment(comment, consultId, token, secretKey),callback);
    }

    public void isFavorite(String typeStr, String consultId, String token, String secretKey, Subscriber<String> callback){
        subscribeAsync(api.isFavorite(typeStr, consultId, token, secretKey),callback);
    }

    public void addCommentForConsult(String consultId, String comment, String columnsId, String token, String secretKey, Subscriber<String> callback){
        subscribeAsync(api.addCommentForConsult(consultId, comment, columnsId, token, secretKey),callback);
    }
}
