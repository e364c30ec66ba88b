/*
 * Generic tree node that holds its own ID, its parent's ID, and links to parent and child objects
 * of type T, which are set from outside. Those links must be Node instances, since getLevel and
 * isParentExpand cast the parent to Node. Root, leaf, level and visibility are all worked out from
 * these links.
 */
package com.dorsalix.powerm3.utils.tree.bean;

import java.util.List;

/**
 * 树节点：ParentUID 等于另一节点 UID 的是它的子节点（由 ProjectTreeHelp 连接）。
 * 没有父节点的是根节点；父节点及以上各级都展开时才显示；icon 为 -1 表示没有图标。
 */
public class Node<T> {

    private String UID;
    private String ParentUID;
    /**
     * Typed as T but cast to Node below, so a parent that is not a Node causes a
     * ClassCastException.
     */
    private T parent;
    private List<T> children;
    private boolean isExpand = false;
    private int icon = -1;

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    /**
     * Returns ParentUID, whatever the getter's name says.
     */
    public String getParentTaskUID() {
        return ParentUID;
    }

    public void setParentUID(String parentUID) {
        ParentUID = parentUID;
    }

    public void setParent(T parent) {
        this.parent = parent;
    }

    public List<T> getChildren() {
        return children;
    }

    public void setChildren(List<T> children) {
        this.children = children;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children == null || children.isEmpty();
    }

    /**
     * Walks up while each ancestor is expanded and returns true on reaching an expanded root. A
     * root node itself returns false because it has no parent, so callers must treat roots
     * separately.
     */
    public boolean isParentExpand() {
        Node<?> p = (Node<?>) parent;
        return p != null && p.isExpand() && (p.isRoot() || p.isParentExpand());
    }

    /**
     * 层级：根节点为 0
     */
    public int getLevel() {
        // Counts parent links recursively, so a grandchild of a root is at level 2.
        return parent == null ? 0 : ((Node<?>) parent).getLevel() + 1;
    }
}
