/*
 * Plain data holder for a banner entry: title, image URL and link. All three are Strings that stay
 * null until set, exposed through getters and setters without checks.
 */
package com.telmelor.cstd.app.cstd.news.model;

public class Banner {

    private String title;
    private String imageUrl;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
