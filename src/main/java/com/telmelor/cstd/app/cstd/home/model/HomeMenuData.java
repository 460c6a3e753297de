package com.telmelor.cstd.app.cstd.home.model;

import d.b.a.e_2;

import java.util.List;

/**
 * Holds the menu entries and Lanmu items. The lists have no setters here, and the getters return
 * the stored list itself, not a copy, so a caller's changes show up in this object.
 */
public final class HomeMenuData {

    @e_2
    private List<MenuData> menuDataList;
    @e_2
    private List<LanmuItem> lanmu;
    @e_2
    public final List<MenuData> getMenuDataList() {
        return this.menuDataList;
    }

    @e_2
    public final List<LanmuItem> getLanmu() {
        return this.lanmu;
    }

    public static final class MenuData {
        @e_2
        private String icon;
        @e_2
        private String name;
        /**
         * Being a primitive, type reads as 0 when never set, unlike the String fields, which stay
         * null.
         */
        private int type;
        @e_2
        private String jumpUrl;

        @e_2
        public final String getIcon() {
            return this.icon;
        }

        public final void setIcon(@e_2 String icon) {
            this.icon = icon;
        }

        @e_2
        public final String getName() {
            return this.name;
        }

        public final void setName(@e_2 String name) {
            this.name = name;
        }

        public final int getType() {
            return this.type;
        }

        public final void setType(int type) {
            this.type = type;
        }

        @e_2
        public final String getJumpUrl() {
            return this.jumpUrl;
        }

        public final void setJumpUrl(@e_2 String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }

    public static final class LanmuItem {
        @e_2
        private String name;
        @e_2
        private String id;
        @e_2
        private String url;
        @e_2
        private String cover;

        @e_2
        public final String getName() {
            return this.name;
        }

        public final void setName(@e_2 String  name) {
            this.name = name;
        }

        @e_2
        public final String getId() {
            return this.id;
        }

        public final void setId(@e_2 String id) {
            this.id = id;
        }

        @e_2
        public final String getUrl() {
            return this.url;
        }

        public final void setUrl(@e_2 String url) {
            this.url = url;
        }

        @e_2
        public final String getCover() {
            return this.cover;
        }

        public final void setCover(@e_2 String cover) {
            this.cover = cover;
        }
    }
}
