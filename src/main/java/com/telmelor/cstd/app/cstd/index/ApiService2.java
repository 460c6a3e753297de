/*
 * Maps each app-level call onto one request of the Retrofit ApiService and hands the resulting
 * observable, with the caller's Subscriber, to the inherited subscribeAsync. Callers reach it
 * through getInstance, which builds the shared instance lazily, and the Retrofit service is
 * created in the constructor from the inherited retrofit. Most calls after login pass the stored
 * token and secret key. Responses reach the Subscriber as raw strings that the caller parses.
 */
package com.telmelor.cstd.app.cstd.index;

import com.telmelor.cstd.lib.base.net.ApiClient;

import rx.Subscriber;

/**
 * Singleton wrapper that sends each ApiService request through subscribeAsync and passes the
 * result to the callback.
 */
public class ApiService2 extends ApiClient {
    /**
     * volatile, so a thread reading it outside the lock sees a fully constructed instance once it
     * is non-null.
     */
    private static volatile ApiService2 instance;

    /**
     * Double-checked locking: the unlocked null test skips synchronization after the first
     * creation, and the second test inside the lock stops two threads that both saw null from
     * building two instances.
     */
    public static ApiService2 getInstance() {
        if (instance == null) {
            synchronized (ApiService2.class) {
                if (instance == null) {
                    instance = new ApiService2();
                }
            }
        }
        return instance;
    }

    /**
     * Proxy built by Retrofit from the ApiService interface; every method below sends its request
     * through it.
     */
    private ApiService api;

    public ApiService2() {
        // retrofit is inherited from ApiClient and must already be set when this constructor body
        // runs.
        api = retrofit.create(ApiService.class);
    }

    /** 密码登录，password 已编码 */
    public void login(String username, String password, Subscriber<String> callback) {
        // Password login maps to loginWithPassword, while the captcha login below maps to
        // api.login; the method names do not line up across the two layers.
        subscribeAsync(api.loginWithPassword(username, password), callback);
    }

    /** 验证码登录 */
    public void loginWithCaptcha(String username, String captcha, Subscriber<String> callback) {
        subscribeAsync(api.login(username, captcha), callback);
    }

    /** 账号是否已在别处登录 */
    public void checkLogin(String username, Subscriber<String> callback) {
        subscribeAsync(api.isLoggedIn(username), callback);
    }

    public void sendVerificationCode(String areaCode, String phone, String type, Subscriber<String> callback) {
        // sendCaptcha takes the phone before the area code, the reverse of this method's
        // parameters, so keep this order when editing either side.
        subscribeAsync(api.sendCaptcha(phone, areaCode, type), callback);
    }

    public void register(String username, String password, String captcha, String company, String realName,
                         String area, String areaCode, String email, int source, int incoUser,
                         Subscriber<String> callback) {
        // Arguments pass through in declared order; source and incoUser are sent as ints.
        subscribeAsync(api.registerUserFull(username, password, captcha, company, realName, area, areaCode,
                email, source, incoUser), callback);
    }

    public void logout(String username, Subscriber<String> callback) {
        subscribeAsync(api.logout(username), callback);
    }

    public void refreshToken(String username, Subscriber<String> callback) {
        subscribeAsync(api.getToken(username), callback);
    }

    /** 专利详情 */
    public void loadPatent(String pn, String token, String secretKey, Subscriber<String> callback) {
        subscribeAsync(api.getPatentDetail(pn, token, secretKey), callback);
    }

    /** 专利附图 */
    public void getPatentImages(String pn, String pdy, String token, String secretKey, Subscriber<String> callback) {
        subscribeAsync(api.getAllPictures(pn, pdy, token, secretKey), callback);
    }

    public void sendPdf(String pn, String pdy, String email, String token, String secretKey, Subscriber<String> callback) {
        subscribeAsync(api.sendPdfByEmail(pn, pdy, email, token, secretKey), callback);
    }

    /** 取消收藏专利 */
    public void cancelCollectPatent(String pn, String token, String secretKey, Subscriber<String> callback) {
        subscribeAsync(api.deleteCollect(pn, token, secretKey), callback);
    }

    public void getFolderList(String token, String secretKey, Subscriber<String> callback) {
        subscribeAsync(api.queryFolders(token, secretKey), callback);
    }

    public void createCollectionFolder(String token, String secretKey, String folderName, Subscriber<String> callback) {
        subscribeAsync(api.saveFolder(token, secretKey, folderName), callback);
    }

    public void addToCollection(String pn, String token, String secretKey, String folderId, Subscriber<String> callback) {
        subscribeAsync(api.collectPatent(pn, token, secretKey, folderId), callback);
    }

    /** 收藏夹中的专利 */
    public void getCollectionList(String token, String secretKey, String folderIds, Subscriber<String> callback) {
        subscribeAsync(api.collectToFolder(token, secretKey, folderIds), callback);
    }

    /** 用户的专题库 */
    public void findLib(String libFlag, String token, String secretKey, Subscriber<String> callback) {
        // findAllData takes the token and secret key ahead of libFlag, unlike this method's
        // parameter order.
        subscribeAsync(api.findAllData(token, secretKey, libFlag), callback);
    }

    /** 安装包的地址，相对于 ApiClient.BASE_URL */
    public static final String apkUrl = "app/download/CSTD.apk";

    /** 最新版本（type "adr"） */
    public void getVersion(String type, Subscriber<String> callback) {
        // The type string is passed through unchanged, and no token is sent, so this works before
        // login.
        subscribeAsync(api.getVersion(type), callback);
    }

    /** 修改密码 */
    public void modifyPassword(String newPassword, String token, String secretKey, Subscriber<String> callback) {
        subscribeAsync(api.changePassword(newPassword, token, secretKey), callback);
    }

    /** 修改昵称 */
    public void updateNickname(String nickname, String token, String secretKey, Subscriber<String> callback) {
        subscribeAsync(api.updateNickname(nickname, token, secretKey), callback);
    }

    /** 收藏的资讯 */
    public void getCollectNews(String token, String secretKey, Subscriber<String> callback) {
        subscribeAsync(api.findCollected(token, secretKey), callback);
    }

    /** 删除收藏夹 */
    public void deleteFolders(String token, String secretKey, String folderIds, Subscriber<String> callback) {
        subscribeAsync(api.deleteFolders(token, secretKey, folderIds), callback);
    }

    /** 专题库的主题树 */
    public void getTopicLib(String libFlag, String token, String secretKey, Subscriber<String> callback) {
        // Same argument order as findLib: token and secret key first, libFlag last.
        subscribeAsync(api.findBaseTree(token, secretKey, libFlag), callback);
    }

    /** 保存选中的专题库 */
    public void saveLib(String libFlag, String token, String secretKey, String type, String ids, Subscriber<String> callback) {
        // saveBaseLibrary takes libFlag first, unlike findAllData and findBaseTree.
        subscribeAsync(api.saveBaseLibrary(libFlag, token, secretKey, type, ids), callback);
    }

    /** 专题库标为已读 */
    public void markLibraryRead(String libid, String token, String secretKey, Subscriber<String> callback) {
        subscribeAsync(api.updateReadFlag(libid, token, secretKey), callback);
    }

    /** 专利检索 */
    public void searchPatents(String searchType, String keyWord, String filterQuery, String sortField, String sortType,
                              String fieldType, String pageNumber, String pageSize, String token, String secretKey,
                              String historyKeyWord, Subscriber<String> callback) {
        subscribeAsync(api.searchPatents(searchType, keyWord, filterQuery, sortField, sortType, fieldType, pageNumber,
                pageSize, token, secretKey, historyKeyWord), callback);
    }

    /** 检索结果中某字段的统计（申请人、国别） */
    public void getFacetStatistics(String keyWord, String filterQuery, String field, String fieldType, String count,
                                   Subscriber<String> callback) {
        // Facet statistics send no token or secret key; count goes through as a string.
        subscribeAsync(api.getFacets(keyWord, filterQuery, field, fieldType, count), callback);
    }

    /** 一维码（条形码）对应的专利 */
    public void getQrPatentList(String token, String secretKey, int pageNumber, String pageSize, String searchType,
                                String barcode, Subscriber<String> callback) {
        // pageNumber is an int here while pageSize stays a string, in line with searchByBarcode's
        // parameters.
        subscribeAsync(api.searchByBarcode(token, secretKey, pageNumber, pageSize, searchType, barcode), callback);
    }

    /** 图片文字识别，base64 为 data URI */
    public void ocrRecognize(String token, String secretKey, String base64, Subscriber<String> callback) {
        subscribeAsync(api.recognizeOcr(token, secretKey, base64), callback);
    }

    /** 与一句话相关的专利（找灵感） */
    public void getSimilarPatentList(String token, String secretKey, String sentence, String searchType, String filterQuery,
                                     String sortType, String count, String sortField, Subscriber<String> callback) {
        // searchInspiration takes the sentence first and the token, secret key and search type
        // last, so the arguments are reordered from this method's parameters; changing either side
        // needs this mapping rechecked.
        subscribeAsync(api.searchInspiration(sentence, filterQuery, sortField, sortType, count, token, secretKey, searchType),
                callback);
    }

    /** 检索历史，最近的在前 */
    public void getSearchHistory(String token, String secretKey, String searchType, int count, Subscriber<String> callback) {
        // count is an int here, unlike the string counts of the search calls above.
        subscribeAsync(api.findTopSearchHistory(token, secretKey, searchType, count), callback);
    }

    /** 清空某类检索历史 */
    public void clearHistory(String token, String secretKey, String searchType, Subscriber<String> callback) {
        subscribeAsync(api.clearSearchHistory(token, secretKey, searchType), callback);
    }

    /** 删除一条检索历史 */
    public void clearSingleHistory(String token, String secretKey, String keyword, String searchType, Subscriber<String> callback) {
        subscribeAsync(api.clearSearchItem(token, secretKey, keyword, searchType), callback);
    }
}
