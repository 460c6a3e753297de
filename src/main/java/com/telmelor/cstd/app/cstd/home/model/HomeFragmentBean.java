/*
 * Home page data model. MenuData carries one special library's id, name and remark, and
 * MenuFragment uses the id and name to open that library.
 */
package com.telmelor.cstd.app.cstd.home.model;

/**
 * 首页的数据：专题库菜单项
 */
public class HomeFragmentBean {

    /** 菜单项：专题库的 id、名称和说明 */
    public static class MenuData {
        private String id;
        private String name;
        private String remark;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
