/*
 * Holds home screen menu data: a list of menu entries and a list of LanmuItem entries, each a
 * plain holder of nullable strings. The outer class offers only getters, so its two lists stay
 * null unless set by other means, and callers must handle null for both lists and for every string
 * field.
 */
package com.telmelor.cstd.app.cstd.home.model;

import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class HomeMenuData {

    /**
     * The getter returns this same list reference, not a copy, so changes made through it show in
     * this object.
     */
    @Nullable
    private List<MenuData> menuDataList;
    @Nullable
    private List<LanmuItem> lanmu;
    @Nullable
    public final List<MenuData> getMenuDataList() {
        return this.menuDataList;
    }

    @Nullable
    public final List<LanmuItem> getLanmu() {
        return this.lanmu;
    }

    /**
     * One menu entry: an icon, a display name, a jump URL and an integer type that is 0 until
     * setType is called.
     */
    public static final class MenuData {
        @Nullable
        private String icon;
        @Nullable
        private String name;
        private int type;
        @Nullable
        private String jumpUrl;

        @Nullable
        public final String getIcon() {
            return this.icon;
        }

        public final void setIcon(@Nullable String icon) {
            this.icon = icon;
        }

        @Nullable
        public final String getName() {
            return this.name;
        }

        public final void setName(@Nullable String name) {
            this.name = name;
        }

        public final int getType() {
            return this.type;
        }

        public final void setType(int type) {
            this.type = type;
        }

        @Nullable
        public final String getJumpUrl() {
            return this.jumpUrl;
        }

        public final void setJumpUrl(@Nullable String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }

    /**
     * One LanmuItem entry with a name, id, URL and cover, each null until its setter runs.
     */
    public static final class LanmuItem {
        @Nullable
        private String name;
        @Nullable
        private String id;
        @Nullable
        private String url;
        @Nullable
        private String cover;

        @Nullable
        public final String getName() {
            return this.name;
        }

        public final void setName(@Nullable String  name) {
            this.name = name;
        }

        @Nullable
        public final String getId() {
            return this.id;
        }

        public final void setId(@Nullable String id) {
            this.id = id;
        }

        @Nullable
        public final String getUrl() {
            return this.url;
        }

        public final void setUrl(@Nullable String url) {
            this.url = url;
        }

        @Nullable
        public final String getCover() {
            return this.cover;
        }

        public final void setCover(@Nullable String cover) {
            this.cover = cover;
        }
    }
}
