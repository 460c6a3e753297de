/*
 * Data holder for one news item, filled through setters and read through getters, mainly by
 * NewsAdapter when it binds a list row. Each field stays null or 0 until set, and only getTypeStr
 * substitutes a value for null.
 */
package com.telmelor.cstd.lib.base.news;

public class NewsBean {
    private String title;
    private String image;
    /**
     * Printed as pn by toString.
     */
    private String pageNumber;
    /**
     * A millisecond timestamp held as a numeric string; NewsAdapter parses it with new Long.
     */
    private String time;
    /**
     * 3 selects layout B in NewsAdapter; every other value selects layout A.
     */
    private int type;
    /**
     * Also the preferences key under which NewsAdapter looks up the item's read state.
     */
    private String id;
    /**
     * Kept as text; NewsAdapter shows the literal "null" as "0".
     */
    private String clickNum;
    private String contentUrl;
    private String shareUri;
    private String label;  //标签
    private String topImage;
    private String homeImage;
    private String typeStr;
    /**
     * Stays 0 when never set, and NewsAdapter then shows "0".
     */
    private int commentCount;
    private String summary;
    private String source;

    private int flag;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setShareUri(String shareUri) {
        this.shareUri = shareUri;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopImage(String topImage) {
        this.topImage = topImage;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public String getClickNum() {
        return clickNum;
    }

    public String getSummary() {
        return summary;
    }

    public int getFlag() {
        return flag;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getSource() {
        return source;
    }

    public String getHomeImage() {
        return homeImage;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLabel() {
        return label;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public String getShareUri() {
        return shareUri;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getTopImage() {
        return topImage;
    }

    public int getType() {
        return type;
    }

    public String getTypeStr() {
        // Returns an empty string instead of null, so callers need no null check.
        return typeStr==null?"":typeStr;
    }

    public void setClickNum(String clickNum) {
        this.clickNum = clickNum;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setHomeImage(String homeImage) {
        this.homeImage = homeImage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String toString() {
        // Leaves out commentCount, summary, source and flag; a null field prints as null.
        return "NewsBean{" +
                "title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", pn='" + pageNumber + '\'' +
                ", time='" + time + '\'' +
                ", type=" + type +
                ", id='" + id + '\'' +
                ", clicknum='" + clickNum + '\'' +
                ", contentUrl='" + contentUrl + '\'' +
                ", shareUri='" + shareUri + '\'' +
                ", label='" + label + '\'' +
                ", topimage='" + topImage + '\'' +
                ", homeimage='" + homeImage + '\'' +
                ", typeStr='" + typeStr + '\'' +
                '}';
    }
}
