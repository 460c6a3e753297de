/*
 * Holds country filter data; each NationItem pairs a code with a selection flag.
 */
package com.telmelor.cstd.app.cstd.projectlibrary.bean;

/**
 * 国别筛选数据
 */
public class NationBean {

    /**
     * 一个国别：代码和是否选中
     */
    public static class NationItem {
        private String code;
        /**
         * Starts false; the filter drawer flips it on tap and reads it when building the filter.
         */
        private boolean selected;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
