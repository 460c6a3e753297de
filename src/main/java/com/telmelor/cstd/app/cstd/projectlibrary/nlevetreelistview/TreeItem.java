/*
 * Node of the tree shown by TreeAdapter. It wraps a TopicNode, holds its children and an expanded
 * flag, and keeps each node's level one greater than its parent's.
 */
package com.telmelor.cstd.app.cstd.projectlibrary.nlevetreelistview;

import com.telmelor.cstd.app.cstd.projectlibrary.bean.TopicNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的一行：包着一个主题，记着层级（根为 0）和是否展开
 */
public class TreeItem {
    private final TopicNode data;
    private final List<TreeItem> children = new ArrayList<>();
    private boolean expanded;
    private int level;

    public TreeItem(TopicNode data) {
        this.data = data;
    }

    public TopicNode getData() {
        return data;
    }

    public String getId() {
        return String.valueOf(data.getId());
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<TreeItem> getChildren() {
        return children;
    }

    public void addChild(TreeItem child) {
        children.add(child);
        // The level is set after adding, and setLevel recurses, so a child that already has a
        // subtree gets the whole subtree renumbered; for example, a node with one child added
        // under a level-1 parent becomes level 2 and its child level 3.
        child.setLevel(level + 1);
    }

    public int getLevel() {
        return level;
    }

    private void setLevel(int level) {
        this.level = level;
        for (TreeItem child : children) {
            child.setLevel(level + 1);
        }
    }
}
