/*
 * One topic in a tree; children are added through addChild and kept in a map sorted by id.
 */
package com.telmelor.cstd.app.cstd.projectlibrary.bean;

import java.util.Map;
import java.util.TreeMap;

/**
 * 专题树的一个主题：id、父 id（0 为根）、名称、是否选中，子主题按 id 排序
 */
public class TopicNode {
    private int id;
    private int pid;
    private String name;
    private boolean selected;
    private boolean hasChildren;
    /**
     * The TreeMap keeps children in ascending id order, and adding a child with an existing id
     * replaces the old one.
     */
    private final Map<Integer, TopicNode> children = new TreeMap<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    /**
     * Also marks the node as having children; only setHasChildren can clear the flag again.
     */
    public void addChild(TopicNode child) {
        children.put(child.getId(), child);
        hasChildren = true;
    }

    /**
     * Returns the live map, so changes made through it bypass the hasChildren flag.
     */
    public Map<Integer, TopicNode> getChildren() {
        return children;
    }
}
