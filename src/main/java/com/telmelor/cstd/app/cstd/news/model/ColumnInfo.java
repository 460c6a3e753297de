/*
 * Holds one column as parsed by NewsIndexPresenter: id, display name and type as Strings, plus an
 * extra field that the parser doesn't fill.
 */
package com.telmelor.cstd.app.cstd.news.model;

/**
 *栏目信息
 */
public class ColumnInfo {
    private String id;
    private String name;
    private String type;
    private String extra;
    public String getExtra() {
        return extra;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
    @Override
    public String toString() {
        // Example: name "Tech" and id "7" give "Tech,7".
        return  name+","+id ;
    }
}
