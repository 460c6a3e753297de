/*
 * Serializable description of a channel for ChannelAdapter, holding id, name, sort order, unread
 * count and icon in public fields with matching accessors.
 */
package com.telmelor.cstd.app.cstd.news.model;

import java.io.Serializable;

/**
 * 每个频道的信息；主要包括频道名，频道的排序，
 * 频道的新闻未读消息数
 */
public class Channel implements Serializable {
    /**
     * Declared explicitly so the serialization identity doesn't depend on a computed default.
     */
    private static final long serialVersionUID = -6465237897027410019L;
    public Integer id;
    public String name;
    public Integer sortOrder;

    public Channel() {
    }

    /**
     * Unboxes the Integer field, so calling it on a Channel from the no-argument constructor
     * before setId throws NullPointerException; getSortOrder behaves the same way.
     */
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Integer unreadCount;
    public String icon;

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        // Returns the name alone, so a Channel with no name gives null.
        return name;
    }


    public Channel(int columnId, String columnName, int orderId, int unreadCount, String icon) {
        this.id = columnId;
        this.name = columnName;
        this.sortOrder = orderId;
        this.unreadCount = unreadCount;
        this.icon = icon;

    }
}
