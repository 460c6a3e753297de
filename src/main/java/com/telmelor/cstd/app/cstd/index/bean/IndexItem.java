/*
 * Plain data holder for a name, an integer count, a type string, an enabled flag and a date
 * string. Each has a getter and a setter, and none of them checks or converts its value.
 */
package com.telmelor.cstd.app.cstd.index.bean;

public class IndexItem {
    private String name;
    private int count;
    private String type;
    private boolean enabled;
    /**
     * The date is held as text and never parsed here.
     */
    private String date;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
