/*
 * Holds one KeywordMatcher trie node; wordLength stays -1 unless a keyword ends here.
 */
package com.brirevan.i3launcher;

import java.util.HashMap;
import java.util.Map;

class TrieNode{
    public char character;
    public boolean endOfWord = false;
    public int wordLength = -1;
    public Map<Character, TrieNode> children = new HashMap<>();
    public TrieNode failure;
}
