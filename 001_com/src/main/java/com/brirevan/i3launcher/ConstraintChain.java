/*
 * Walks a chain of ConstraintWidget objects along one orientation, starting from a given widget.
 * At each step it follows the current widget's end anchor to a widget whose start anchor points
 * back. It records the chain's ends, its first and last visible members, its match-constraint
 * members and their weight totals. It also rewrites each member's b_10 and a_18 entries for that
 * orientation, linking members in walk order and linking match-constraint members to each other.
 * Callers construct it, call ensureComputed, then read the getters, which return null or 0 until
 * then.
 */
package com.brirevan.i3launcher;

import android.support.constraint.solver.widgets.ConstraintAnchor;
import android.support.constraint.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

public class ConstraintChain
{
    /**
     * Counts every widget walked, visible or not, and is never reset, which is one reason the walk
     * must run only once per instance.
     */
    protected int count;
    /**
     * Created on the first match, so it stays null when no member passes isMatchable.
     */
    protected ArrayList<ConstraintWidget> matchWidgets;
    protected boolean hasNegativeWeight;
    protected int matchCount;
    protected ConstraintWidget first;
    protected boolean hasPositiveWeight;
    protected ConstraintWidget last;
    protected boolean weighted;
    protected ConstraintWidget lastVisible;
    protected ConstraintWidget firstVisible;
    private boolean computed;
    protected ConstraintWidget firstMatch;
    protected ConstraintWidget lastMatch;
    protected ConstraintWidget firstWidget;
    protected float totalWeight = 0;
    private int orientation;
    private boolean isRtl = false;

    public ConstraintChain(ConstraintWidget first, int orientation, boolean isRtl) {
        firstWidget = first;
        this.orientation = orientation;
        this.isRtl = isRtl;
    }

    // 判断某个维度上是否支持匹配约束（8 为不可见）
    private static boolean isMatchable(ConstraintWidget widget, int orientation) {
        // Matches computeChain's match test except that an a_8 value of 2 is rejected here. Such
        // widgets still raise matchCount and totalWeight but never join matchWidgets or set the
        // weight-sign flags.
        if (widget.getVisibility() != 8 &&
                widget.getDimensionBehaviour(orientation) == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT &&
                (widget.a_8[orientation] == 0 ||
                        widget.a_8[orientation] == 3)) {
            return true;
        }
        return false;
    }

    // 计算约束链
    private void computeChain() {
        // a_12 holds anchors in pairs per orientation, with startType as the start of the pair and
        // startType + 1 its end; for example, orientation 1 uses indices 2 and 3.
        final int startType = orientation * 2;
        ConstraintWidget current = firstWidget;
        ConstraintWidget previous = current; // Track the previous widget in the chain
        boolean done = false;

        while (!done) {
            count++;

            // Clears this orientation's links first, so a value left from an earlier walk cannot
            // survive on the last member or on a widget outside the match list.
            current.b_10[orientation] = null;
            current.a_18[orientation] = null;

            if (current.getVisibility() != 8) {
                // first becomes the first member whose visibility is not 8. It stays null if every
                // member has visibility 8, and lastVisible does too.
                if (first == null) {
                    first = current;
                }
                lastVisible = current;

                if (current.getDimensionBehaviour(orientation) == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    if (current.a_8[orientation] == 0 ||
                            current.a_8[orientation] == 3 ||
                            current.a_8[orientation] == 2) {
                        matchCount++;
                        float weight = current.a_17[orientation];
                        if (weight > 0) {
                            totalWeight += current.a_17[orientation];
                        }
                        if (isMatchable(current, orientation)) {
                            // A weight of exactly 0 counts as positive here.
                            if (weight < 0) {
                                hasNegativeWeight = true;
                            } else {
                                hasPositiveWeight = true;
                            }
                            if (matchWidgets == null) {
                                matchWidgets = new ArrayList<>();
                            }
                            matchWidgets.add(current);
                        }
                        if (firstMatch == null) {
                            firstMatch = current;
                        }
                        if (lastMatch != null) {
                            lastMatch.a_18[orientation] = current;
                        }
                        lastMatch = current;
                    }
                }
            }

            // --- Link previous to current ---
            if (previous != current) {
                // On the first pass previous and current are the same widget, so no self-link is
                // made. Each later pass links the prior widget to this one through b_10.
                previous.b_10[orientation] = current;
            }

            // --- Find next widget ---
            ConstraintAnchor target = current.a_12[startType + 1].a_7;
            // The neighbour is accepted only if the link is mutual: this widget's end anchor
            // targets it, and its start anchor targets back at this widget. A one-way connection
            // ends the chain at the current widget.
            ConstraintWidget nextWidget = null;

            if (target != null) {
                ConstraintWidget targetWidget = target.getOwner();
                if (targetWidget.a_12[startType].a_7 != null) {
                    if (targetWidget.a_12[startType].getTarget().getOwner() == current) {
                        nextWidget = targetWidget;
                    }
                }
            }

            // Update for next loop iteration
            previous = current;

            // --- Advance to next or finish ---
            if (nextWidget == null) {
                last = current;
                done = true;
            } else {
                current = nextWidget;
            }
        }

        // Horizontal RTL chains start from the last widget, all others from the first
        if (orientation == 0 && isRtl) {
            // Chosen from orientation and isRtl alone, without checking visibility.
            firstVisible = last;
        } else {
            firstVisible = firstWidget;
        }

        // True only when the matchable members include both a negative weight and a non-negative
        // one. For example, weights -1 and 0 give true, while weights 2 and 0 give false.
        weighted = hasPositiveWeight && hasNegativeWeight;
    }

    public ConstraintWidget getFirstWidget() {
        return firstWidget;
    }

    public ConstraintWidget getFirst() {
        return first;
    }

    public ConstraintWidget getLast() {
        return last;
    }

    public ConstraintWidget getLastVisible() {
        return lastVisible;
    }

    public ConstraintWidget getFirstVisible() {
        return firstVisible;
    }

    public ConstraintWidget getFirstMatch() {
        return firstMatch;
    }

    public ConstraintWidget getLastMatch() {
        return lastMatch;
    }

    public float getTotalWeight() {
        return totalWeight;
    }

    // 确保已经计算过（只算一次）
    public void ensureComputed() {
        // computed is set only after the walk returns. If the walk throws, the flag stays false
        // and a later call walks again over widgets and counters it already changed.
        if (!computed) {
            computeChain();
        }
        computed = true;
    }


}
