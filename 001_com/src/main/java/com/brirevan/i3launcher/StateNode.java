/*
 * Tracks a tree of nodes, each holding an init, running or done state and a set of children.
 * resetTree and clearTree walk the tree recursively. start marks only this node as running and
 * notifies its direct children through onStart, which subclasses may override.
 */
package com.brirevan.i3launcher;

import java.util.HashSet;

public class StateNode {
    public static final int STATE_INIT = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;

    HashSet<StateNode> children = new HashSet<>(2);
    public int state = STATE_INIT;

    public void addChild(StateNode child) {
        children.add(child);
    }

    public void onStart() {

    }

    /**
     * Drops this node's children but leaves their own state untouched, unlike resetTree, which
     * keeps the children and resets them.
     */
    public void reset() {
        state = STATE_INIT;
        children.clear();
    }

    public void resetTree() {
        state = STATE_INIT;
        for (StateNode child : children) {
            child.resetTree();
        }
    }

    public void clearTree() {
        // Only ResolutionAnchor nodes have their state reset. Other nodes keep their state, though
        // the walk still visits their children.
        if (this instanceof ResolutionAnchor) {
            state = STATE_INIT;
        }
        for (StateNode child : children) {
            child.clearTree();
        }
    }

    public void start() {
        state = STATE_RUNNING;
        for (StateNode child : children) {
            child.onStart();
        }
    }

    public boolean isActive() {
        return state == STATE_RUNNING;
    }

    public void handleEvent(ResolutionDependent injector) {

    }

    /**
     * A node holding one resolved value (a dimension) that anchors scale their offsets by.
     */
    public static class ResolutionDependent extends StateNode {
        float value;
    }
}
