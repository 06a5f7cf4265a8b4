/*
 * One node of a call-stack frequency tree. It holds a stack frame line, how many samples passed
 * through it, its depth, its parent and its children. Nodes sort by count in descending order,
 * which the tree builder uses to keep the most frequent children first.
 */
package com.brirevan.i3launcher;

import java.util.LinkedList;

/**
 * Description : 每个method方法表示一个节点
 */
public class BlockNode implements Comparable {
    /**
     * Stays -1 until the builder assigns a depth; the first frame of a chain gets level 1.
     */
    private int level = -1;//节点的层次
    private int count;//次数
    private String stackLine;
    private LinkedList<BlockNode> children = new LinkedList<>();
    private BlockNode parent = null;

    public BlockNode(int count, String stackLine, BlockNode parent) {
        this.count = count;
        this.stackLine = stackLine;
        this.parent = parent;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getStackLine() {
        return stackLine;
    }

    public void setStackLine(String stackLine) {
        this.stackLine = stackLine;
    }

    public LinkedList<BlockNode> getChildren() {
        return children;
    }

    public void setChildren(LinkedList<BlockNode> children) {
        this.children = children;
    }

    public BlockNode getParent() {
        return parent;
    }

    public void setParent(BlockNode parent) {
        this.parent = parent;
    }

    @Override
    public String toString() {
        // The parent is printed by its stack line only, because printing the whole parent would
        // list this node again through the parent's children and recurse without end.
        return "BlockNode{" +
                "level=" + level +
                ", count=" + count +
                ", stackLine='" + stackLine + '\'' +
                ", nextSize=" + (children == null ? 0 : children.size()) +
                ", prev=" + (parent == null ? null : parent.getStackLine()) +
                ", next=" + children +
                '}';
    }

    @Override
    public int compareTo(Object o) {
        BlockNode node = (BlockNode) o;
        return compareCount(node);
    }

    //降序排列
    public int compareCount(BlockNode node) {
        // The arguments are swapped to give descending order: a count of 3 here against a node
        // count of 5 yields compare(5, 3) = 1, so the node with 5 sorts first.
        return Integer.compare(node.count, getCount());
    }
}
