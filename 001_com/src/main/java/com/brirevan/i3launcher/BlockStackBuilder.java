/*
 * Turns sampled call stacks into a merged frequency tree and prints that tree as indented text.
 * buildBlockTree makes one chain of nodes per stack. merge folds each new chain into an
 * accumulated root and raises the count of every shared frame. appendTree walks the result
 * depth-first, emitting one line per node with its level, its share of the root count and its
 * frame.
 */
package com.brirevan.i3launcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Description : 构建Block树
 */
public class BlockStackBuilder {

    public static final String TAG = "BlockStackBuilder";
    public static final String REFLECT_INVOKE_FRAME = "java.lang.reflect.Method.invoke(Native Method)";
    public static final int MAX_DEPTH = 20;
    public static BlockNode cachedRoot;

    /**
     * 将Block树按层级输出到result中，每行格式：前缀(L层级, 占比%, 次数次) 调用栈
     * 前缀中 |__ 和 |   表示层次关系，空格表示无分支
     */
    public static void appendTree(BlockNode root, ArrayList<String> result) {
        //2.将子节点添加进来
        StringBuilder whiteSpaceStringBuilder = new StringBuilder();
        // The prefix is built bottom-up: each step from the node towards the top root inserts one
        // three-character segment at the front. The step nearest the node draws "|__" when its
        // parent has several children. Higher steps draw "|  " while that ancestor has later
        // siblings, and blanks when it is its parent's last child or an only child.
        int level = root.getLevel();
        int totalCount = root.getCount();
        int effectCount = 0;
        BlockNode tempLevelRoot = root;
        while (tempLevelRoot != null) {
            BlockNode parent = tempLevelRoot.getParent();
            if (parent == null) {
                break;
            }
            LinkedList<BlockNode> nodes = parent.getChildren();
            int nodeSize = nodes.size();
            if (nodeSize > 1) {
                if (effectCount == 0) {
                    //如果是第一个子节点
                    whiteSpaceStringBuilder.insert(0, "|__");
                } else {

                    BlockNode last = nodes.get(nodeSize - 1);
                    if (last.getStackLine().equals(tempLevelRoot.getStackLine())) {
                        whiteSpaceStringBuilder.insert(0, "   ");
                    } else {
                        whiteSpaceStringBuilder.insert(0, "|  ");
                    }
                }
            } else {
                whiteSpaceStringBuilder.insert(0, "   ");
            }
            tempLevelRoot = parent;
            effectCount++;
        }
        //保留两位小数
        float percent = Math.round(totalCount / (float) tempLevelRoot.getCount() * 100.0f * 100.0f) / 100.0f;
        StringBuilder rootStringBuilder = new StringBuilder();
        rootStringBuilder.append(whiteSpaceStringBuilder.toString());
        rootStringBuilder.append("(L");
        rootStringBuilder.append(level);
        rootStringBuilder.append(", ");
        rootStringBuilder.append(percent);
        rootStringBuilder.append("%, ");
        rootStringBuilder.append(root.getCount());
        rootStringBuilder.append("次) ");
        rootStringBuilder.append(root.getStackLine());
        result.add(rootStringBuilder.toString() + "\n");
        List<BlockNode> nexts = root.getChildren();
        if (!nexts.isEmpty()) {
            for (BlockNode blockNode : nexts) {
                // Children deeper than MAX_DEPTH are not printed, and neither is anything below
                // them.
                if (blockNode.getLevel() > MAX_DEPTH) {
                    //如果超过20层，则不要继续遍历
                    continue;
                }
                appendTree(blockNode, result);
            }
        }
    }

    /**
     * Reverses the caller's list in place, then skips frames until the first one starting with
     * REFLECT_INVOKE_FRAME. That frame becomes a level-1 root, and each later frame is the only
     * child of the one before it. Example: [a, b, invoke, c] reverses to [c, invoke, b, a], giving
     * invoke(L1) -> b(L2) -> a(L3). Returns null when no such frame exists.
     */
    public static synchronized BlockNode buildBlockTree(List<String> blockInfoList) {
        //1.按照调用层级构造树
        BlockNode root = null;
        BlockNode levelRoot = null;

        Collections.reverse(blockInfoList);//反转链表
        int level = 0;
        boolean findRealStack = false;//当前的字符串是否是实际的调用栈
        int blockInfoSize = blockInfoList.size();
        for (int i = 0; i < blockInfoSize; i++) {
            String stackLine = blockInfoList.get(i);
            if (!findRealStack) {
                //对比是否是从真正的内容开始
                if (stackLine.startsWith(REFLECT_INVOKE_FRAME)) {
                    findRealStack = true;
                } else {
                    continue;
                }
            }
            level++;
            if (levelRoot == null) {
                //如果头节点为空，则作为头节点
                root = new BlockNode(1, stackLine, null);
                root.setLevel(level);
                levelRoot = root;
            } else {
                //每次都创建一个节点
                LinkedList<BlockNode> nextLevel2s = new LinkedList<>();
                BlockNode temp = new BlockNode(1, stackLine, levelRoot);
                temp.setLevel(levelRoot.getLevel() + 1);//层次为父级+1
                nextLevel2s.add(temp);
                levelRoot.setChildren(nextLevel2s);
                levelRoot = temp;
            }
        }
        return root;
    }

    /**
     * A null accumulated tree simply takes the new chain as it is; otherwise the new chain is
     * folded into the old tree, which is then returned.
     */
    public static BlockNode merge(BlockNode oldBlockNode, BlockNode newBlockNode) {
        if (oldBlockNode == null) {
            return newBlockNode;
        } else {
            mergeNode(oldBlockNode, newBlockNode);
            return oldBlockNode;
        }
    }

    /**
     * 将新节点合并到老节点上
     *
     * @param oldNode 老节点，老节点的层次和新节点的层次必然一致
     * @param newNode 新节点
     */
    private static void mergeNode(BlockNode oldNode, BlockNode newNode) {
        String compareNewLine = newNode.getStackLine();
        String compareOldLine = oldNode.getStackLine();
        LinkedList<BlockNode> oldNodeChildren = oldNode.getChildren();
        // On a matching frame the old count grows by one and only the new node's first child is
        // followed, since chains from buildBlockTree carry a single child per node.
        if (compareNewLine.equals(compareOldLine)) {
            //如果当前节点相同，则找到要合并的位置，就计数累加
            int oldCount = oldNode.getCount();
            oldNode.setCount(oldCount + 1);
            LinkedList<BlockNode> newNodeChildren = newNode.getChildren();
            if (oldNodeChildren.size() == 0 && newNodeChildren.size() > 0) {
                //因为是添加子节点，这里就可以直接添加
                BlockNode firstChild = newNodeChildren.get(0);
                firstChild.setParent(oldNode);
                oldNode.getChildren().add(firstChild);
                // Sorting keeps children in descending count order, which also decides which child
                // appendTree treats as the last one when drawing prefixes.
                Collections.sort(oldNode.getChildren());
            } else if (oldNodeChildren.size() > 0 && newNodeChildren.size() > 0) {
                //执行合并操作。合并的时候顺序需要一致才能合并
                boolean find = false;
                BlockNode findNode = null;//老节点拥有的节点
                BlockNode newFirstChild = newNodeChildren.get(0);//不断取出一个节点，然后跟老节点对比
                Iterator<BlockNode> iterator = oldNodeChildren.iterator();
                // Looks for an old child with the same frame; a match is merged recursively, and
                // otherwise the new subtree joins as another child.
                while (iterator.hasNext()) {
                    //如果第一个子节点已经存在，则在老节点拥有的新节点中查找是否已经存在
                    BlockNode tempOldNode = iterator.next();
                    if (tempOldNode.getStackLine().equals(newFirstChild.getStackLine())) {
                        find = true;
                        findNode = tempOldNode;
                        break;
                    }
                }
                if (!find) {
                    //如果没有找到，则将其添加为子节点
                    oldNode.getChildren().add(newFirstChild);
                    Collections.sort(oldNode.getChildren());
                    newFirstChild.setParent(oldNode);
                } else {
                    mergeNode(findNode, newFirstChild);
                }
            }
        } else {
            //如果compareNewLine不同，则新建立连接
            oldNode.getChildren().add(newNode);
            newNode.setParent(oldNode);
        }
    }
}
