/*
 * Turns a flat item list into a display-ordered tree. getSortedNodes keeps only Node instances and
 * links each pair where one's parent-task UID equals the other's UID. It then sets icons and walks
 * down from root nodes, adding each node before its children and marking nodes expanded up to the
 * given depth. filterVisibleNode later keeps roots and nodes whose isParentExpand() is true, and
 * refreshes their icons. Items that are not Node are dropped at every step.
 */
package com.dorsalix.powerm3.utils.tree;

import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.utils.tree.bean.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * 技接树型结构数据展示
 */
public class ProjectTreeHelp<T> {

    /**
     * Returns nodes in pre-order. Roots start at level 1, so defaultExpandLevel 1 expands only
     * roots, 2 also expands their children, and 0 expands none.
     */
    public List<T> getSortedNodes(List<T> datas, int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
        List<T> result = new ArrayList<>();
        List<T> nodes = convetData2Node(datas);
        List<T> rootNodes = getRootNodes(nodes);
        for (T node : rootNodes) {
            if (node instanceof Node) {
                addNode(result, node, defaultExpandLevel, 1);
            }
        }
        return result;
    }

    private List<T> getRootNodes(List<T> nodes) {
        List<T> root = new ArrayList<>();
        for (T node : nodes) {
            if (node instanceof Node) {
                Node treeNode = (Node) node;
                if (treeNode.isRoot()) {
                    root.add((T) treeNode);
                }
            }
        }
        return root;
    }

    private List<T> convetData2Node(List<T> datas) throws IllegalArgumentException, IllegalAccessException {
        List<T> nodes = new ArrayList<>();
        for (T t : datas) {
            if (t instanceof Node) {
                Node node = (Node) t;
                nodes.add((T) node);
            }
        }
        //循环嵌套 找父子层级关系
        for (int i = 0; i < nodes.size(); i++) {
            Node n = (Node) nodes.get(i);
            for (int j = i + 1; j < nodes.size(); j++) {
                Node m = (Node) nodes.get(j);
                if (m != null && n != null && m.getParentTaskUID() != null && n.getUID() != null &&
                        m.getParentTaskUID().equals(n.getUID())) {
                    //非根节
                    if (n.getChildren() != null) {
                        n.getChildren().add((T) m);
                        m.setParent((T) n);
                    } else {
                        n.setChildren(new ArrayList<T>());
                        n.getChildren().add((T) m);
                        m.setParent((T) n);
                    }
                } else if (m.getUID() != null && n.getParentTaskUID() != null && m.getUID().equals(n.getParentTaskUID())) {
                    //父节点，设置节点集合
                    if (m.getChildren() != null) {
                        m.getChildren().add((T) n);
                        n.setParent((T) m);
                    } else {
                        m.setChildren(new ArrayList<T>());
                        m.getChildren().add((T) n);
                        n.setParent((T) m);
                    }
                }
            }
        }
        //设置图标
        for (T n : nodes) {
            setNodeIcon(n);
        }
        return nodes;
    }


    public List<T> filterVisibleNode(List<T> nodes) {
        List<T> result = new ArrayList<>();
        for (T node : nodes) {
            if (node instanceof Node) {
                Node treeNode = (Node) node;
                if (treeNode.isRoot() || treeNode.isParentExpand()) {
                    setNodeIcon(node);
                    result.add(node);
                }
            }
        }
        return result;
    }


    private void addNode(List<T> nodes, T item, int defaultExpandLeval, int currentLevel) {
        if (item instanceof Node) {
            Node node = (Node) item;
            nodes.add((T) node);
            // Expansion is only ever switched on here, never cleared.
            if (defaultExpandLeval >= currentLevel) {
                node.setExpand(true);
            }
            if (node.getChildren() == null) {
                return;
            }
            if (node.isLeaf()) return;
            for (int i = 0; i < node.getChildren().size(); i++) {
                addNode(nodes, (T) node.getChildren().get(i), defaultExpandLeval, currentLevel + 1);
            }
        }
    }

    private void setNodeIcon(T item) {
        if (item instanceof Node) {
            Node node = (Node) item;
            // A node with children gets to_right when expanded and to_back when collapsed; a node
            // with a null or empty child list gets -1.
            if (node.getChildren() != null && node.getChildren().size() > 0 && node.isExpand()) {
                node.setIcon(R.mipmap.to_right);
            } else if (node.getChildren() != null && node.getChildren().size() > 0 && !node.isExpand()) {
                node.setIcon(R.mipmap.to_back);
            } else {
                node.setIcon(-1);
            }
        }
    }
}
