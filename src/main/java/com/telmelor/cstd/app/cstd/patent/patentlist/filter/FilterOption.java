package com.telmelor.cstd.app.cstd.patent.patentlist.filter;

/**
 * One filter choice: a name, a count, a selected flag and the title shown, defaulting to null,
 * 0, false and null.
 */
public class FilterOption {
    private String name;
    private int count;
    private boolean selected;
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setName(String name) {
        this.name = name;
    }
}
