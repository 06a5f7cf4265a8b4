/*
 * Finds every keyword occurrence in a text with an Aho–Corasick automaton built from TrieNode
 * objects under one shared root. addKeywords inserts each keyword into the trie, then recomputes
 * failure links for the whole trie breadth-first. findKeywords scans the text once, follows
 * failure links on a mismatch and reports each keyword that ends at the current character.
 * Keywords must be added before searching.
 */
package com.brirevan.i3launcher;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class KeywordMatcher {
    private TrieNode root;

    public KeywordMatcher() {
        this.root = new TrieNode();
    }

    // 关键词预处理
    public void addKeywords(String[] keywords) {
        for (String keyword : keywords) {
            TrieNode current = root;
            for (char ch : keyword.toCharArray()) {
                TrieNode node = current.children.get(ch);
                if (node == null) {
                    node = new TrieNode();
                    node.character = ch;
                    current.children.put(ch, node);
                }
                current = node;
            }
            // An empty keyword marks the root itself, which findKeywords never reports.
            current.endOfWord = true;
            current.wordLength = keyword.length();
        }

        // 构建失败指针
        Queue<TrieNode> queue = new LinkedList<>();
        for (TrieNode child : root.children.values()) {
            // Depth-one nodes fall back to the root; root.failure stays null, which is what ends
            // the chain walks below.
            child.failure = root;
            queue.add(child);
        }

        while (!queue.isEmpty()) {
            TrieNode current = queue.poll();
            for (TrieNode child : current.children.values()) {
                char ch = child.character;
                TrieNode failureNode = current.failure;
                while (failureNode != null && !failureNode.children.containsKey(ch)) {
                    failureNode = failureNode.failure;
                }
                if (failureNode == null) {
                    child.failure = root;
                } else {
                    child.failure = failureNode.children.get(ch);
                }
                // Breadth-first order guarantees a node's failure link is set before its children
                // look it up.
                queue.add(child);
            }
        }
    }

    // 关键词匹配
    public List<String> findKeywords(String text) {
        List<String> matchedKeywords = new ArrayList<>();
        TrieNode current = root;

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            while (current != root && !current.children.containsKey(ch)) {
                current = current.failure;
            }
            if (current.children.containsKey(ch)) {
                current = current.children.get(ch);
            }

            TrieNode temp = current;
            // Walking the failure chain also reports shorter keywords ending at the same place:
            // with keywords "he" and "she" and text "she", i=2 yields "she" and then "he".
            while (temp != root) {
                if (temp.endOfWord) {
                    int start = i - temp.wordLength + 1;
                    String keyword = text.substring(start, i + 1);
                    matchedKeywords.add(keyword);
                }
                temp = temp.failure;
            }
        }

        return matchedKeywords;
    }


}
