/*
 * Tracks how one constraint anchor's position gets resolved, as a node in a dependency graph. Each
 * node points at a target node plus an offset. When the target or a dependency value resolves,
 * onStart computes this anchor's position relative to the root its target resolved to. Nodes are
 * fetched per ConstraintAnchor through of, linked with setTarget, setDirect and the dependency
 * setters, told of dependency changes through handleEvent, and written into a LinearSystem by
 * addToSolver. CENTER and MATCH nodes also place a paired opposite node, CHAIN nodes are never
 * positioned here, and BARRIER hands resolution to the owning widget.
 */
package com.brirevan.i3launcher;

import android.support.constraint.solver.LinearSystem;
import android.support.constraint.solver.SolverVariable;
import android.support.constraint.solver.widgets.ConstraintAnchor;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Constraint resolution anchor
 *
 */
public class ResolutionAnchor extends StateNode {

    /**
     * Values of resolutionType. onStart places DIRECT, CENTER and MATCH nodes, delegates BARRIER,
     * returns early for CHAIN and does nothing for NONE.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DIRECT = 1;
    public static final int TYPE_CENTER = 2;
    public static final int TYPE_MATCH = 3;
    public static final int TYPE_CHAIN = 4;
    public static final int TYPE_BARRIER = 5;

    ConstraintAnchor anchor;
    /**
     * Node this anchor is positioned from; set by setTarget, setDirect or setTargetWithDependency.
     */
    ResolutionAnchor target;
    /**
     * Distance added to the target's position; when offsetDependency is set, it is recomputed as
     * offsetMultiplier times the dependency's value.
     */
    float resolvedOffset;
    /**
     * Root node that resolvedPosition is measured from; it is this node itself when it resolves
     * with no target.
     */
    ResolutionAnchor resolvedTarget;
    float resolvedPosition;
    float dimension;
    int resolutionType = TYPE_NONE;

    /**
     * While either dependency is set and its state is not 1, onStart waits; each multiplier scales
     * its dependency's value.
     */
    private ResolutionDependent offsetDependency = null;
    private int offsetMultiplier = 1;
    private ResolutionDependent oppositeDependency = null;
    private int oppositeMultiplier = 1;
    private ResolutionAnchor oppositeTarget;
    private float oppositeOffset;

    public ResolutionAnchor(ConstraintAnchor anchor) {
        this.anchor = anchor;
    }

    /**
     * The solver's anchors carry the library's own nodes, so this package keeps its nodes here:
     * one per anchor, made on first use and dropped once the anchor is gone.
     */
    private static final Map<ConstraintAnchor, WeakReference<ResolutionAnchor>> NODES = new WeakHashMap<>();

    /**
     * Each node holds its anchor strongly, so a strong map value would keep its own key reachable;
     * hence the WeakReference. If the node has been collected while the anchor is still alive, a
     * fresh node with default fields takes its place.
     */
    static ResolutionAnchor of(ConstraintAnchor anchor) {
        WeakReference<ResolutionAnchor> ref = NODES.get(anchor);
        ResolutionAnchor node = ref != null ? ref.get() : null;
        if (node == null) {
            node = new ResolutionAnchor(anchor);
            NODES.put(anchor, new WeakReference<>(node));
        }
        return node;
    }

    @Override
    public void handleEvent(ResolutionDependent node) {
        // Copies the firing dependency's value, scaled by its multiplier, into the matching offset
        // and clears that dependency so onStart stops waiting on it. onStart runs even when the
        // node matches neither dependency.
        if (offsetDependency == node) {
            resolvedOffset = offsetMultiplier * offsetDependency.value;
            offsetDependency = null;
        } else {
            if (oppositeDependency == node) {
                oppositeOffset = oppositeMultiplier * oppositeDependency.value;
                oppositeDependency = null;
            }
        }
        onStart();
    }

    @Override
    public String toString() {
        // State 1 prints as resolved; a node that is its own root shows only its position.
        if (state == 1) {
            if (resolvedTarget == this) {
                return "[" + anchor + ", RESOLVED: " + resolvedPosition + "]  type: " + typeToString(resolutionType);
            }

            return "[" + anchor + ", RESOLVED: " + resolvedTarget + ":" + resolvedPosition + "] type: "
                    + typeToString(resolutionType);
        }
        return "{ " + anchor + " UNRESOLVED} type: " + typeToString(resolutionType);
    }

    public void resolve(ResolutionAnchor resolvedTarget, float resolvedOffset) {
        // Acts when the state is 0, or when both the target and the position differ from the
        // stored ones. While resolved, changing only one does nothing: a node at 40 given the same
        // target and 60 stays at 40.
        if (state == 0 || (this.resolvedTarget != resolvedTarget && this.resolvedPosition != resolvedOffset)) {
            this.resolvedTarget = resolvedTarget;
            this.resolvedPosition = resolvedOffset;
            // The tree is reset before restarting only if the node was already resolved.
            if (state == 1) {
                resetTree();
            }
            start();
        }
    }

    /**
     * Computes the resolved position once the target and dependencies are resolved.
     */
    @Override
    public void onStart() {
        // Returns early, leaving the position untouched, for a resolved node, a CHAIN node, or
        // while either dependency is still unresolved.
        if (state == 1) {
            return;
        }
        if (resolutionType == TYPE_CHAIN) {
            return;
        }
        if (offsetDependency != null) {
            if (offsetDependency.state != 1) {
                return;
            }
            resolvedOffset = offsetMultiplier * offsetDependency.value;
        }
        if (oppositeDependency != null) {
            if (oppositeDependency.state != 1) {
                return;
            }
            oppositeOffset = oppositeMultiplier * oppositeDependency.value;
        }
        // With no target, the node becomes its own root at its own offset. With a resolved target
        // it adds the offset: a target at 50 with offset 8 resolves to 58 on the target's root.
        if (resolutionType == TYPE_DIRECT && (target == null || target.state == 1)) {
            if (target == null) {
                resolvedTarget = this;
                resolvedPosition = resolvedOffset;
            } else {
                resolvedTarget = target.resolvedTarget;
                resolvedPosition = target.resolvedPosition + resolvedOffset;
            }
            start();
            return;
        }
        // CENTER waits until both this target and the opposite node's target are resolved, then
        // places both sides in one step.
        if (resolutionType == TYPE_CENTER
                && (target != null && target.state == 1
                && oppositeTarget != null && oppositeTarget.target != null && oppositeTarget.target.state == 1)) {
            // The counter moves only when LinearSystem has a metrics object.
            if (LinearSystem.getMetrics() != null) {
                LinearSystem.getMetrics().centerConnectionResolved++;
            }
            resolvedTarget = target.resolvedTarget;
            oppositeTarget.resolvedTarget = oppositeTarget.target.resolvedTarget;
            // RIGHT or BOTTOM marks this node as the end side, so the distance runs from the
            // opposite target to this node's target.
            boolean firstlayout = anchor.getType() == ConstraintAnchor.Type.RIGHT
                    || anchor.getType() == ConstraintAnchor.Type.BOTTOM;
            float distance =
                    (firstlayout)
                            ? (target.resolvedPosition - oppositeTarget.target.resolvedPosition)
                            : (oppositeTarget.target.resolvedPosition - target.resolvedPosition);
            float startBias = .5f;
            float endBias = .5f;
            float dim;
            // startBias is the owner's bias on this axis and endBias is its complement, so the
            // free space splits as bias to 1 − bias.
            if (anchor.getType() == ConstraintAnchor.Type.LEFT || anchor.getType() == ConstraintAnchor.Type.RIGHT) {
                dim = distance - anchor.getOwner().getWidth();
                startBias = anchor.getOwner().getHorizontalBiasPercent();
                endBias = 1 - anchor.getOwner().getHorizontalBiasPercent();
            } else {
                dim = distance - anchor.getOwner().getHeight();
                startBias = anchor.getOwner().getVerticalBiasPercent();
                endBias = 1 - startBias;
            }

            int margin1 = anchor.getMargin();
            int margin2 = oppositeTarget.anchor.getMargin();
            // When both sides target the same anchor, the bias is forced to 0.5 and both margins
            // are dropped, which centers the owner on that anchor.
            if (anchor.getTarget() == oppositeTarget.anchor.getTarget()) {
                startBias = 0.5f;
                endBias = 0.5f;
                margin1 = 0;
                margin2 = 0;
            }
            // Worked example for a LEFT anchor: targets at 0 and 200, the owner width = 100, margins 10 and
            // 20, bias 0.5. Then dim = 100 and actualDistance = 70, giving left = 0 + 10 + 35 = 45
            // and right = 200 - 20 - 35 = 145. The gap of 100 keeps the owner's extent.
            float actualDistance = (dim - margin1 - margin2);
            if (firstlayout) {
                oppositeTarget.resolvedPosition = oppositeTarget.target.resolvedPosition + margin2
                        + actualDistance * startBias;
                resolvedPosition = target.resolvedPosition - margin1 - actualDistance * endBias;
            } else {
                resolvedPosition = target.resolvedPosition + margin1
                        + actualDistance * startBias;
                oppositeTarget.resolvedPosition = oppositeTarget.target.resolvedPosition - margin2
                        - actualDistance * endBias;
            }
            start();
            oppositeTarget.start();
        } else if (resolutionType == TYPE_MATCH
                && (target != null && target.state == 1
                && oppositeTarget != null && oppositeTarget.target != null && oppositeTarget.target.state == 1)) {
            if (LinearSystem.getMetrics() != null) {
                LinearSystem.getMetrics().matchConnectionResolved++;
            }
            // MATCH puts each side at its own target's position plus its own offset, with no bias
            // split.
            resolvedTarget = target.resolvedTarget;
            oppositeTarget.resolvedTarget = oppositeTarget.target.resolvedTarget;
            resolvedPosition = target.resolvedPosition + resolvedOffset;
            oppositeTarget.resolvedPosition = oppositeTarget.target.resolvedPosition + oppositeTarget.resolvedOffset;
            start();
            oppositeTarget.start();
        } else if (resolutionType == TYPE_BARRIER) {
            anchor.getOwner().resolve();
        }
    }

    public void setResolutionType(int type) {
        resolutionType = type;
    }

    @Override
    public void reset() {
        // Returns every resolution field to its initial value but keeps anchor, so the node stays
        // bound to the same anchor.
        super.reset();
        target = null;
        resolvedOffset = 0f;
        resolvedTarget = null;
        resolvedPosition = 0f;
        dimension = 0f;
        resolutionType = TYPE_NONE;
        offsetDependency = null;
        offsetMultiplier = 1;
        oppositeDependency = null;
        oppositeMultiplier = 1;
        oppositeTarget = null;
        oppositeOffset = 0f;
    }

    /**
     * Two anchors that target each other are both marked CHAIN, which onStart then skips. Right
     * and bottom margins are negated so they measure back from the target: a RIGHT margin of 16
     * becomes offset −16.
     */
    public void resolveFromAnchor() {
        ConstraintAnchor anchorTarget = anchor.getTarget();
        if (anchorTarget == null) {
            return;
        }
        if (anchorTarget.getTarget() == anchor) {
            resolutionType = TYPE_CHAIN;
            of(anchorTarget).resolutionType = TYPE_CHAIN;
        }
        int margin = anchor.getMargin();
        if (anchor.getType() == ConstraintAnchor.Type.RIGHT || anchor.getType() == ConstraintAnchor.Type.BOTTOM) {
            margin = -margin;
        }
        setTarget(of(anchorTarget), margin);
    }

    /**
     * Registering as a child of the target is how the target's resolution reaches this node.
     * setTarget does the same but leaves resolutionType as it was.
     */
    public void setDirect(int type, ResolutionAnchor target, int offset) {
        resolutionType = type;
        this.target = target;
        resolvedOffset = offset;
        this.target.addChild(this);
    }

    public void setTarget(ResolutionAnchor target, int offset) {
        this.target = target;
        resolvedOffset = offset;
        this.target.addChild(this);
    }

    /**
     * Here offset is a multiplier, not a distance. resolvedOffset becomes known only once the
     * dependency resolves, as offset times its value.
     */
    public void setTargetWithDependency(ResolutionAnchor target, int offset, ResolutionDependent dependency) {
        this.target = target;
        this.target.addChild(this); // we prepare to receive event from our target
        offsetMultiplier = offset;
        offsetDependency = dependency;
        offsetDependency.addChild(this); // our dependency can now send event to our function
    }

    /**
     * Only records the paired node and its offset; unlike setTarget, it registers no child link.
     */
    public void setOpposite(ResolutionAnchor target, float offset) {
        this.oppositeTarget = target;
        this.oppositeOffset = offset;
    }

    /**
     * The multiplier is applied to the dependency's value in onStart or handleEvent.
     */
    public void setOppositeWithDependency(ResolutionAnchor target, int offset, ResolutionDependent dependency) {
        this.oppositeTarget = target;
        this.oppositeDependency = dependency;
        this.oppositeMultiplier = offset;
    }

    /**
     * Positions are rounded by adding 0.5 before the int cast, so 12.6 becomes 13 and 12.4 becomes
     * 12. With no root the position is set as an absolute value; otherwise it becomes an offset
     * from the root anchor's solver variable.
     */
    public void addToSolver(LinearSystem solver) {
        SolverVariable self = anchor.getSolverVariable();
        if (resolvedTarget == null) {
            // we are not on the dependency graph, const value
            solver.addEquality(self, (int) (resolvedPosition + 0.5f));
        } else {
            SolverVariable target = solver.createObjectVariable(resolvedTarget.anchor);
            solver.addEquality(self, target, (int) (resolvedPosition + 0.5f), 6);
        }
    }

    public float getResolvedPosition() {
        return resolvedPosition;
    }

    /**
     * TYPE_NONE and any unknown value both print as UNCONNECTED.
     */
    String typeToString(int type) {
        if (type == TYPE_DIRECT) {
            return "DIRECT";
        }
        if (type == TYPE_CENTER) {
            return "CENTER";
        }
        if (type == TYPE_MATCH) {
            return "MATCH";
        }
        if (type == TYPE_CHAIN) {
            return "CHAIN";
        }
        if (type == TYPE_BARRIER) {
            return "BARRIER";
        }
        return "UNCONNECTED";
    }
}
