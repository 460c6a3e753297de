/*
 * An immutable tab entry for the tab layout library's CustomTabEntity interface. It returns the
 * title and the selected and unselected icon ints given to the constructor.
 */
package com.telmelor.cstd.app.cstd.patent.patentdetials.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 详情页的一个标签：标题和选中、未选中图标
 */
public class TabItem implements CustomTabEntity {
    private final String title;
    private final int selectedIcon;
    private final int unselectedIcon;

    public TabItem(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
