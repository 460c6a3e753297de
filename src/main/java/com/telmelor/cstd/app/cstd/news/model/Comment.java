/*
 * One comment on an article, as shown by CommentAdapter. The constructor sets only createTime,
 * content and nickname, and id, avatar and userId stay null until their setters run.
 */
package com.telmelor.cstd.app.cstd.news.model;

/**
 *评论
 */
public class Comment {
    private String createTime;

    private String content;


    private String id;

    private String nickname;

    private String avatar;

    private String userId;

    /**
     * CommentAdapter shows the first ten characters of createTime, so the value needs at least
     * that many.
     */
    public Comment(String createTime, String content, String nickname) {
        this.createTime = createTime;
        this.content = content;
        this.nickname = nickname;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserId() {
        return userId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Joins content and nickname with no separator, so content "Hi" and nickname "abc" give
        // "Hiabc".
        return  content+ nickname;
    }
}
