/*
 * Retrofit declaration of the news backend calls. Each method is a form-encoded POST whose @Field
 * annotations become body parameters. Each returns an Observable<String> carrying the raw response
 * body, which callers parse as JSON themselves. Paths are relative and resolve against the base
 * URL of the Retrofit instance that creates the interface, which NewsService does.
 */
package com.telmelor.cstd.app.cstd.news.index;

import rx.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface NewsApi {
    /**
     * 树结构信息
     */
    @POST("app/tree/findTreeBase_cstd.json")
    @FormUrlEncoded
    Observable<String> findTree(@Field("token") String token, @Field("secretKey") String secretKey);

    /**
     * Fetches carousel entries for one column id and needs no token.
     */
    @POST("api/consult/findCarousel.json")
    @FormUrlEncoded
    Observable<String> findCarousel(@Field("columns_id") String columns_id);

    /**
     * 查询所有栏目信息
     */
    @POST("api/columns/findAll")
    @FormUrlEncoded
    Observable<String> findAllColumns(@Field("token") String token, @Field("secretKey") String secretKey);

    /**
     * Takes the same parameters as findAllConsults but uses a different endpoint. pageNumber and
     * pageSize travel as strings, so callers convert numbers themselves.
     */
    @POST("api/consultSyn/findAll")
    @FormUrlEncoded
    Observable<String> findSynConsults(@Field("columns_id") String columns_id, @Field("title") String title,
                                               @Field("pageNumber") String pageNumber, @Field("pageSize") String pageSize);

    /**
     * 文章查询
     */
    @POST("api/consult/findAll")
    @FormUrlEncoded
    Observable<String> findAllConsults(@Field("columns_id") String columns_id, @Field("title") String title,
                                               @Field("pageNumber") String pageNumber, @Field("pageSize") String pageSize);

    /**
     * The field order here differs from addComment below, and this call also sends columnsId;
     * NewsService passes arguments in this same order.
     */
    @POST("api/comment/add")
    @FormUrlEncoded
    Observable<String> addCommentForConsult(@Field("consultId") String consultId, @Field("comment") String comment,@Field(
            "columnsId") String columnsId, @Field(
            "token") String token, @Field(
            "secretKey") String secretKey);

    /**
     * 查询某篇consult的评论
     */
    @POST("api/comment/find")
    @FormUrlEncoded
    Observable<String> findComments(@Field("consultId") String consultId, @Field("columnsId") String columnsId,
                                            @Field("pageNumber") String pageNumber, @Field("pageSize") String pageSize);

    /**
     * 删除栏目
     */
    @POST("api/columns/delete.json")
    @FormUrlEncoded
    Observable<String> deleteColumn(@Field("columnsId") String columnsId, @Field("token") String token,
                                            @Field("secretKey") String secretKey);

    /**
     * 收藏操作
     * @param typeStr 收藏类型
     */
    @POST("api/consult/collectConsult.json")
    @FormUrlEncoded
    Observable<String> collectConsult(@Field("typeStr") String typeStr, @Field("consultId") String consultId,
                                              @Field("token") String token, @Field("secretKey") String secretKey);

    /**
     * The whole ordering travels in the single columns field; its format is built by the caller.
     */
    @POST("api/columns/order.json")
    @FormUrlEncoded
    Observable<String> orderColumns(@Field("columns") String columns, @Field("token") String token,
                                            @Field("secretKey") String secretKey);

    /**
     * Adds one column for the user identified by token and secretKey, the counterpart of
     * deleteColumn.
     */
    @POST("api/columns/add.json")
    @FormUrlEncoded
    Observable<String> addColumn(@Field("columnsId") String columnsId, @Field("token") String token,
                                         @Field("secretKey") String secretKey);

    /**
     * Needs no token or secretKey, unlike the calls that change data.
     */
    @POST("api/comment/getCountByConsultId")
    @FormUrlEncoded
    Observable<String> getCommentCount(@Field("consultId") String consultId, @Field("columnsId") String columnsId);

    /**
     * 取消收藏操作
     */
    @POST("api/consult/cancelFavorite.json")
    @FormUrlEncoded
    Observable<String> cancelFavorite(@Field("typeStr") String typeStr, @Field("consultId") String consultId,
                                               @Field("token") String token, @Field("secretKey") String secretKey);

    /**
     * Posts to add.json, a different path from addCommentForConsult's api/comment/add, and sends
     * no columnsId.
     */
    @POST("api/comment/add.json")
    @FormUrlEncoded
    Observable<String> addComment(@Field("comment") String comment, @Field("consultId") String consultId,
                                          @Field("token") String token, @Field("secretKey") String secretKey);

    /**
     * 判断登录用户是否收藏某个类型的某个consult
     * @param typeStr 收藏类型
     */
    @POST("api/consult/isFavorite.json")
    @FormUrlEncoded
    Observable<String> isFavorite(@Field("typeStr") String typeStr, @Field("consultId") String consultId,
                                          @Field("token") String token, @Field("secretKey") String secretKey);
}
