/*
 * Declares the Retrofit endpoints the app calls. Most are form-encoded POSTs to fixed relative
 * paths that return the raw response body as an Observable<String>, while a few take a full @Url
 * and return a Call<ResponseBody> or send a prebuilt RequestBody. Most data calls pair a token
 * field with a secretKey field, whereas the account calls under api/user such as login, logout,
 * sendCaptcha and register send username instead. The Observable methods only work on a Retrofit
 * instance that has an RxJava call adapter and a String converter installed, while the
 * Call<ResponseBody> methods need neither. Retrofit leaves out any @Field whose value is null and
 * writes int arguments as decimal text.
 */
package com.telmelor.cstd.app.cstd.index;

import okhttp3.RequestBody;
import rx.Observable;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Password login. This and login post the same username field and differ only in path and in
     * sending password rather than captcha.
     */
    @POST("api/user/login/adr.json")
    @FormUrlEncoded
    Observable<String> loginWithPassword(@Field("username") String userName, @Field("password") String password);

    @POST("api/user/login.json")
    @FormUrlEncoded
    Observable<String> login(@Field("username") String userName, @Field("captcha") String captcha);

    /**
     * Only the username is sent, so the check is keyed on the account name alone, with no token.
     */
    @POST("api/user/isLogin")
    @FormUrlEncoded
    Observable<String> isLoggedIn(@Field("username") String userName);

    @POST("api/user/logout.json")
    @FormUrlEncoded
    Observable<String> logout(@Field("username") String userName);

    /**
     * Requests a verification code. type and areaCode are passed through unchanged; sendMobileCode
     * below takes the same trio but names the number tel instead of username.
     */
    @POST("api/user/sendcaptcha.json")
    @FormUrlEncoded
    Observable<String> sendCaptcha(@Field("username") String userName, @Field("areaCode") String areaCode, @Field("type") String type);

    /**
     * registerUser and registerUserFull post to the same register path. The full form adds
     * password plus two int fields, source and isIncoUser, which go out as decimal strings, so an
     * argument of 1 is sent as "1".
     */
    @FormUrlEncoded
    @POST("api/user/register.json")
    Observable<String> registerUser(@Field("username") String userName, @Field("captcha") String captcha,
                                        @Field("company") String company, @Field("realname") String realName,
                                        @Field("area") String area, @Field("areaCode") String areaCode, @Field("email") String email);


    @FormUrlEncoded
    @POST("api/user/register.json")
    Observable<String> registerUserFull(@Field("username") String userName, @Field("password") String password, @Field("captcha") String captcha,
                                            @Field("company") String company, @Field("realname") String realName, @Field("area") String area,
                                            @Field("areaCode") String areaCode, @Field("email") String email, @Field("source") int source,
                                            @Field("isIncoUser") int incoUser);

    /**
     * ids is one String field, so a caller holding several ids must join them into a single string
     * before the call; saveLibraryOp and deleteFolders take their id lists the same way.
     */
    @POST("app/data/saveBase.json")
    @FormUrlEncoded
    Observable<String> saveBaseLibrary(@Field("libFlag") String libFlag, @Field("token") String token, @Field("secretKey") String secretKey,
                                           @Field("type") String type, @Field("ids") String ids);

    @FormUrlEncoded
    @POST("app/data/findAllDataByUserId.json")
    Observable<String> findAllData(@Field("token") String token, @Field("secretKey") String secretKey, @Field("libFlag") String libFlag);

    /**
     * Takes only a platform type; UpDateManger reads the version from the result's data object.
     */
    @FormUrlEncoded
    @POST("api/user/getVersion.json")
    Observable<String> getVersion(@Field("type") String type);


    @FormUrlEncoded
    @POST("api/user/getToken")
    Observable<String> getToken(@Field("username") String userName);
    //专利搜索
    @FormUrlEncoded
    @POST("api/search/getInfosByBarCode.json")
    Observable<String> searchByBarcode(@Field("token") String token, @Field("secretKey") String secretKey, @Field("pageNumber") int pageNumber,
                                           @Field("pageSize") String pageSize, @Field("searchType") String searchType, @Field("barcode") String barcode);

    /**
     * count and the sort arguments are Strings, and the Java parameter sort is sent under the key
     * sortType.
     */
    @FormUrlEncoded
    @POST("api/inspiration/inspiration.json")
    Observable<String> searchInspiration(@Field("sentence") String sentence, @Field("filterQuery") String filterQuery,
                                             @Field("sortField") String sortField, @Field("sortType") String sort, @Field("count") String count,
                                             @Field("token") String token, @Field("secretKey") String secretKey, @Field("searchType") String searchType);

    //专利检索
    @FormUrlEncoded
    @POST("api/search/search.json")
    Observable<String> searchPatents(@Field("searchType") String searchType, @Field("keyWord") String keyWord, @Field("filterQuery") String filterQuery,
                                              @Field("sortField") String sortField, @Field("sortType") String sort, @Field("fieldType") String field,
                                              @Field("pageNumber") String page, @Field("pageSize") String pageSize, @Field("token") String token,
                                              @Field("secretKey") String secretKey, @Field("historyKeyWord") String historyKeyWord);

    /**
     * Posts the given body as-is to any URL with the body's own content type, so no form encoding
     * applies. The appKey header carries the argument named signature, and token travels as a
     * header here rather than as a form field.
     */
    @POST
    Observable<String> postToUrl(@Url String url, @Header("appID") String appID,  @Header("appKey") String signature,
                                     @Body RequestBody body, @Header("token")String token);


    /**
     * Unlike the other search calls, this sends no token or secretKey.
     */
    @FormUrlEncoded
    @POST("api/search/getFacets.json")
    Observable<String> getFacets(@Field("keyWord")String keyWord,@Field("filterQuery")String filterQuery,
                                       @Field("field") String field, @Field("fieldType")String fieldType,@Field("count")String count);


    /**
     * The title argument goes out under the short key pdy, the same key sendPdfByEmail uses for
     * patentName.
     */
    @FormUrlEncoded
    @POST("api/search/getAllPic.json")
    Observable<String> getAllPictures(@Field("pn") String pn, @Field("pdy") String patentTitle, @Field("token") String token, @Field("secretKey") String secretKey);

    @FormUrlEncoded
    @POST("api/search/showdetail.json")
    Observable<String> getPatentDetail(@Field("pn") String pn, @Field("token") String token, @Field("secretKey") String secretKey);


    @GET
    Call<ResponseBody> fetchUrl(@Url String url);


    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);


    @FormUrlEncoded
    @POST("api/search/cleanUp.json")
    Observable<String> clearSearchHistory(@Field("token")String token, @Field("secretKey")String secretKey, @Field("searchType")String searchType);


    @FormUrlEncoded
    @POST("api/search/cleanOne.json")
    Observable<String> clearSearchItem(@Field("token")String token, @Field("secretKey")String secretKey, @Field("keyword")String keyword, @Field("searchType") String searchType);

    @FormUrlEncoded
    @POST("api/user/getUserImg.json")
    Observable<String> getUserImage(@Field("token")String token, @Field("secretKey") String secretKey);

    /**
     * returnCount is an int, written as decimal text like the other int fields.
     */
    @FormUrlEncoded
    @POST("api/search/findTop5SerchHis.json")
    Observable<String> findTopSearchHistory(@Field("token")String token, @Field("secretKey")String secretKey, @Field("searchType") String searchType, @Field("returnCount") int count);

    /**
     * Raw body to an arbitrary URL with no headers; the result is a Call, so it runs only when the
     * caller executes or enqueues it.
     */
    @POST
    Call<ResponseBody> postRequest(@Url String url, @Body RequestBody body);

    /**
     * Same headers and body handling as postToUrl, minus the token header.
     */
    @POST
    Observable<String> postRequestWithHeaders(@Url String url, @Header("appID") String appID,  @Header("appKey") String signature, @Body RequestBody signatureBody);



    /**
     * The image travels as base64 text in one form field, and URL encoding makes it longer still,
     * since characters such as + and / are percent-escaped.
     */
    @FormUrlEncoded
    @POST("api/search/getInfos4OCR.json")
    Observable<String> recognizeOcr(@Field("token")String token, @Field("secretKey")String secretKey, @Field("base64")String base64);

    @POST("api/user/nickname.json")
    @FormUrlEncoded
    Observable<String> updateNickname(@Field("nickname")String nickname, @Field("token")String token, @Field("secretKey")String secretKey);

    @FormUrlEncoded
    @POST("api/user/recMobileCode.json")
    Observable<String> sendMobileCode(@Field("tel") String phoneNum, @Field("areaCode") String areaCode, @Field("type") String type);

    @FormUrlEncoded
    @POST("api/user/fillUserInfo.json")
    Observable<String> fillUserInfo(@Field("email") String email, @Field("industry") String industry, @Field("profession") String profession, @Field("token") String token, @Field("secretKey") String secretKey);

    @FormUrlEncoded
    @POST("app/tree/findTreeBase.json")
    Observable<String> findBaseTree(@Field("token")String token, @Field("secretKey")String secretKey, @Field("libFlag")String flag);

    @FormUrlEncoded
    @POST("api/user/suggest.json")
    Observable<String> submitFeedback(@Field("feedback")String suggest, @Field("token")String token, @Field("secretKey")String secretKey);

    @FormUrlEncoded
    @POST("api/consult/findCollected.json")
    Observable<String> findCollected(@Field("token")String token, @Field("secretKey")String secretKey);

    @FormUrlEncoded
    @POST("api/user/passwd.json")
    Observable<String> changePassword(@Field("newpassword")String password, @Field("token")String token, @Field("secretKey")String secretKey);

    @FormUrlEncoded
    @POST("app/tree/findTreeOplib.json")
    Observable<String> findOpLibTree(@Field("token")String token, @Field("secretKey")String secretKey);

    /**
     * Sends no token or secretKey, only the ids and the query string.
     */
    @FormUrlEncoded
    @POST("app/tree/findDataOplib.json")
    Observable<String> findLibraryData(@Field("ids")String ids, @Field("queryStr")String queryStr);

    /**
     * Paths starting with user/, folder/ or collect/ sit directly under the base URL rather than
     * under api/ or app/.
     */
    @FormUrlEncoded
    @POST("user/login/log/save.json")
    Observable<String> saveLoginLog(@Field("username")String userName, @Field("province")String province,
                                        @Field("city")String city, @Field("loginlocale")String locale,
                                        @Field("ip")String ip, @Field("device")String device);

    /**
     * The log entry is identified by id alone.
     */
    @FormUrlEncoded
    @POST("user/login/log/exit.json")
    Observable<String> exitLoginLog(@Field("id")String id);

    @FormUrlEncoded
    @POST("api/mark/mark.json")
    Observable<String> markProblem(@Field("industry")String industry, @Field("problem")String problem, @Field("means")String means,
                                       @Field("count")String count, @Field("token")String token, @Field("secretKey")String secretKey);

    @FormUrlEncoded
    @POST("folder/query.json")
    Observable<String> queryFolders(@Field("token")String token, @Field("secretKey")String secretKey);

    /**
     * Adds one patent to a folder; collectToFolder below posts to a different path and takes a
     * folderId but no pn.
     */
    @FormUrlEncoded
    @POST("api/search/collect.json")
    Observable<String> collectPatent(@Field("pn")String publicNum, @Field("token")String token, @Field("secretKey")String secretKey, @Field("folderId")String folderId);


    @FormUrlEncoded
    @POST("folder/save.json")
    Observable<String> saveFolder(@Field("token")String token, @Field("secretKey")String secretKey, @Field("folderName")String folderName);

    @FormUrlEncoded
    @POST("api/user/collect.json")
    Observable<String> collectToFolder(@Field("token")String token, @Field("secretKey")String secretKey, @Field("folderId")String folderId);



    @FormUrlEncoded
    @POST("folder/delete.json")
    Observable<String> deleteFolders(@Field("token")String token, @Field("secretKey")String secretKey, @Field("folderIds")String folderIds);

    /**
     * Removes a collected patent by pn, with no folderId.
     */
    @FormUrlEncoded
    @POST("collect/delete.json")
    Observable<String> deleteCollect(@Field("pn")String pn, @Field("token")String token, @Field("secretKey")String secretKey);

    @FormUrlEncoded
    @POST("app/data/saveOpLib.json")
    Observable<String> saveLibraryOp(@Field("token")String token, @Field("secretKey")String secretKey, @Field("type")String type, @Field("ids")String ids);

    @FormUrlEncoded
    @POST("api/search/sendPdf.json")
    Observable<String> sendPdfByEmail(@Field("pn")String patentNum, @Field("pdy")String patentName, @Field("email")String customerEmail,
                                          @Field("token")String token, @Field("secretKey")String secretKey);

    @FormUrlEncoded
    @POST("app/tsUserLibinfo/updateReadFlag")
    Observable<String> updateReadFlag(@Field("libid")String libid, @Field("token")String token, @Field("secretKey")String secretKey);

    /**
     * findAporPncData and findAporPncDataAlt share the same path and field names, so a call to
     * either sends an identical request.
     */
    @FormUrlEncoded
    @POST("app/tree/findDataOplibAporAndPNC.json")
    Observable<String> findAporPncData(@Field("ids")String array, @Field("queryStr")String query, @Field("flag")String flag);

    @FormUrlEncoded
    @POST("app/tree/findDataOplibAporAndPNC.json")
    Observable<String> findAporPncDataAlt(@Field("ids")String array, @Field("queryStr")String query, @Field("flag")String flag);
}
