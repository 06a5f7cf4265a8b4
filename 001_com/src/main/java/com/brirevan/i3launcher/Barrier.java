/*
 * Places one side of a barrier at the outermost edge of the children it holds: the smallest
 * position for LEFT and TOP, the largest for RIGHT and BOTTOM. There are two routes to that
 * position. When the parent optimizes for 2, analyze links the barrier's anchor to each child's
 * matching anchor and stores those anchors in barrierWidgets, and a later resolve scans them once
 * they are all resolved, so analyze must run before resolve. addToSolver instead states the same
 * rule as inequalities in a LinearSystem. barrierType and allowsGoneWidgets, set beforehand,
 * decide the side and which children count.
 */
package com.brirevan.i3launcher;

import android.support.constraint.solver.LinearSystem;
import android.support.constraint.solver.SolverVariable;
import android.support.constraint.solver.widgets.ConstraintAnchor;
import android.support.constraint.solver.widgets.ConstraintWidget;
import android.support.constraint.solver.widgets.ConstraintWidgetContainer;

import java.util.ArrayList;

/**
 * Helper widget class
 */
public class Barrier extends ChildWidgetContainer {
    /**
     * The type constants double as indices into mListAnchors, which addToSolver fills in this same order.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOP = 2;
    public static final int BOTTOM = 3;
    /**
     * Defaults to LEFT. A value outside 0 to 3 makes analyze and resolve return early, and makes
     * addToSolver stop right after creating the four anchor variables.
     */
    private int barrierType = LEFT;
    /**
     * Child anchors gathered by analyze and scanned by resolve. It is emptied by
     * resetResolutionNodes and at each analyze pass; the capacity of 4 is only an initial size.
     */
    private ArrayList<ResolutionAnchor> barrierWidgets = new ArrayList<>(4);
    /**
     * When true, every child counts toward the barrier; when false, only children whose
     * allowedInBarrier() returns true do.
     */
    private boolean allowsGoneWidgets = true;
    /** The anchor type of each barrier type, in the order of the constants above. */
    private static final ConstraintAnchor.Type[] SIDES = {ConstraintAnchor.Type.LEFT,
            ConstraintAnchor.Type.RIGHT, ConstraintAnchor.Type.TOP, ConstraintAnchor.Type.BOTTOM};

    /**
     * Set the barrier type (left, right, top or bottom)
     *
     * @param type
     */
    public void setBarrierType(int type) {
        // No range check is made here; out-of-range values are caught where the type is used.
        barrierType = type;
    }

    /**
     * Set if the barrier can consider gone widgets in its computation
     *
     * @param allowsGoneWidgets
     */
    public void setAllowsGoneWidgets(boolean allowsGoneWidgets) {
        this.allowsGoneWidgets = allowsGoneWidgets;
    }

    /**
     * Return if the barrier can considers gone widgets in its computation
     *
     * @return true if the barrier can consider gone widgets
     */
    public boolean allowsGoneWidgets() {
        return allowsGoneWidgets;
    }

    /**
     * Empties barrierWidgets along with the inherited reset, so resolve cannot read anchors
     * gathered in an earlier pass.
     */
    @Override
    public void resetResolutionNodes() {
        super.resetResolutionNodes();
        barrierWidgets.clear();
    }

    /**
     * Builds the resolution links for the barrier side. barrierWidgets ends up holding the
     * matching anchor of each counted child, in child order.
     */
    @Override
    public void analyze(int relativeWidget) {
        // Does nothing without a parent or when the parent does not optimize for 2. The anchor picked
        // for barrierType becomes a dependent of every collected target.
        if (getParent() == null) {
            return;
        }
        // The parent is cast to ConstraintWidgetContainer, so any other parent type throws
        // ClassCastException here.
        if (!((ConstraintWidgetContainer) getParent()).optimizeFor(2)) {
            return;
        }

        ResolutionAnchor anchorRef = null;
        // An unknown barrierType returns before any anchor is touched.
        switch (barrierType) {
            case LEFT:
                anchorRef = ResolutionAnchor.of(getAnchor(ConstraintAnchor.Type.LEFT));
                break;
            case TOP:
                anchorRef = ResolutionAnchor.of(getAnchor(ConstraintAnchor.Type.TOP));
                break;
            case RIGHT:
                anchorRef = ResolutionAnchor.of(getAnchor(ConstraintAnchor.Type.RIGHT));
                break;
            case BOTTOM:
                anchorRef = ResolutionAnchor.of(getAnchor(ConstraintAnchor.Type.BOTTOM));
                break;
            default:
                return;
        }
        anchorRef.setResolutionType(5);


        // The two anchors on the other axis take no part in the barrier and are resolved at once
        // with a null target and offset 0.
        if ((barrierType == LEFT) || (barrierType == RIGHT)) {
            ResolutionAnchor.of(getAnchor(ConstraintAnchor.Type.TOP)).resolve(null, 0);
            ResolutionAnchor.of(getAnchor(ConstraintAnchor.Type.BOTTOM)).resolve(null, 0);
        } else {
            ResolutionAnchor.of(getAnchor(ConstraintAnchor.Type.LEFT)).resolve(null, 0);
            ResolutionAnchor.of(getAnchor(ConstraintAnchor.Type.RIGHT)).resolve(null, 0);
        }

        // Cleared so that running analyze again does not add a second copy of each target.
        barrierWidgets.clear();
        ConstraintWidget widget;
        for (int i = 0; i < widgetCount; i++) {
            widget = widgets[i];
            // When allowsGoneWidgets is false, children whose allowedInBarrier() is false are skipped.
            if (!allowsGoneWidgets && !widget.allowedInBarrier()) {
                continue;
            }
            ResolutionAnchor target = null;
            switch (barrierType) {
                case LEFT:
                    target = ResolutionAnchor.of(widget.getAnchor(ConstraintAnchor.Type.LEFT));
                    break;
                case TOP:
                    target = ResolutionAnchor.of(widget.getAnchor(ConstraintAnchor.Type.TOP));
                    break;
                case RIGHT:
                    target = ResolutionAnchor.of(widget.getAnchor(ConstraintAnchor.Type.RIGHT));
                    break;
                case BOTTOM:
                    target = ResolutionAnchor.of(widget.getAnchor(ConstraintAnchor.Type.BOTTOM));
                    break;
            }
            if (target != null) {
                barrierWidgets.add(target);
                // Each child anchor gains anchorRef as a child, and is kept so resolve can read
                // its resolved position.
                target.addChild(anchorRef);
            }
        }
    }

    /**
     * Computes the barrier position from the targets gathered by analyze. Example with LEFT and
     * child positions 40, 12, 75: value starts at Float.MAX_VALUE, falls to 40 then 12, and 75 is
     * ignored, so the barrier side resolves at 12 with the target of the second child. With RIGHT,
     * value starts at 0 and ends at 75.
     */
    @Override
    public void resolve() {
        float value = -1;

        float min = 0;
        float max = Float.MAX_VALUE;
        ResolutionAnchor refWidget = null;
        ResolutionAnchor barrierReference = null;
        switch (barrierType) {
            case LEFT:
                barrierReference = ResolutionAnchor.of(getAnchor(ConstraintAnchor.Type.LEFT));
                value = max;
                break;
            case TOP:
                barrierReference = ResolutionAnchor.of(getAnchor(ConstraintAnchor.Type.TOP));
                value = max;
                break;
            case RIGHT:
                barrierReference = ResolutionAnchor.of(getAnchor(ConstraintAnchor.Type.RIGHT));
                value = min;
                break;
            case BOTTOM:
                barrierReference = ResolutionAnchor.of(getAnchor(ConstraintAnchor.Type.BOTTOM));
                value = min;
                break;
            default:
                return;
        }

        ResolutionAnchor anchorRef = barrierReference;
        // With no targets the loop is skipped and the barrier side resolves at the starting value
        // with a null target: Float.MAX_VALUE for LEFT and TOP, 0 for RIGHT and BOTTOM.
        int count = barrierWidgets.size();
        for (int i = 0; i < count; i++) {
            ResolutionAnchor widget = barrierWidgets.get(i);
            // If any target is not yet in state 1, the method exits without touching the barrier,
            // so it waits until every counted child anchor has resolved.
            if (widget.state != 1) {
                // cannot resolve ourselves, let's just stop.
                return;
            }
            switch (barrierType) {
                case LEFT:
                case TOP: {
                    // The strict comparison keeps the first child on ties, so that child's
                    // resolvedTarget is the one recorded.
                    if (widget.resolvedPosition < value) {
                        value = widget.resolvedPosition;
                        refWidget = widget.resolvedTarget;
                    }
                    break;
                }
                case RIGHT:
                case BOTTOM: {
                    // Because value starts at 0, for RIGHT or BOTTOM a position at or below 0
                    // never replaces it; if every child is there, value stays 0 and refWidget
                    // stays null.
                    if (widget.resolvedPosition > value) {
                        value = widget.resolvedPosition;
                        refWidget = widget.resolvedTarget;
                    }
                    break;
                }
            }
        }

        // The metrics counter is bumped only when a metrics object is installed on LinearSystem.
        if (LinearSystem.getMetrics() != null) {
            LinearSystem.getMetrics().barrierConnectionResolved++;
        }

        // The barrier side stores the chosen position and the target it came from before start()
        // is called on it.
        anchorRef.resolvedTarget = refWidget;
        anchorRef.resolvedPosition = value;
        anchorRef.start();

        // the opposite anchor of the barrier takes the resolved position
        switch (barrierType) {
            case LEFT: {
                ResolutionAnchor.of(getAnchor(ConstraintAnchor.Type.RIGHT)).resolve(refWidget, value);
                break;
            }
            case TOP: {
                ResolutionAnchor.of(getAnchor(ConstraintAnchor.Type.BOTTOM)).resolve(refWidget, value);
                break;
            }
            case RIGHT: {
                ResolutionAnchor.of(getAnchor(ConstraintAnchor.Type.LEFT)).resolve(refWidget, value);
                break;
            }
            case BOTTOM: {
                ResolutionAnchor.of(getAnchor(ConstraintAnchor.Type.TOP)).resolve(refWidget, value);
                break;
            }
        }
    }

    /**
     * Add the widget to the solver
     *
     * @param system the solver we want to add the widget to
     */
    @Override
    public void addToSolver(LinearSystem system) {
        // Each index must equal its barrier type constant, because akey below reads
        // mListAnchors[barrierType].
        mListAnchors[0] = getAnchor(ConstraintAnchor.Type.LEFT);
        mListAnchors[2] = getAnchor(ConstraintAnchor.Type.TOP);
        mListAnchors[1] = getAnchor(ConstraintAnchor.Type.RIGHT);
        mListAnchors[3] = getAnchor(ConstraintAnchor.Type.BOTTOM);
        // Variables for all four anchors are created even when barrierType is out of range, since
        // the range check comes after.
        for (int i = 0; i < mListAnchors.length; i++) {
            system.createObjectVariable(mListAnchors[i]);
        }
        if (barrierType < 0 || barrierType >= 4) {
            return;
        }

        // akey is the barrier's own anchor on its chosen side.
        ConstraintAnchor akey = mListAnchors[barrierType];
        // True if any counted child is MATCH_CONSTRAINT on the barrier's axis (horizontal for
        // LEFT/RIGHT, vertical for TOP/BOTTOM). It is reset to false when the parent is WRAP_CONTENT on that
        // axis.
        boolean widgetsMatchParent = false;
        // Uses the same child filter as analyze. The loop stops at the first counted child that is
        // MATCH_CONSTRAINT on the barrier's axis.
        for (int i = 0; i < widgetCount; i++) {
            ConstraintWidget widget = widgets[i];
            if (!allowsGoneWidgets && !widget.allowedInBarrier()) {
                continue;
            }
            if (barrierType == LEFT || barrierType == RIGHT) {
                if (widget.getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    widgetsMatchParent = true;
                    break;
                }
            } else {
                if (widget.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    widgetsMatchParent = true;
                    break;
                }
            }
        }
        // Unlike analyze, this path calls getParent() without a null check, so it needs a parent
        // to be set.
        if (barrierType == LEFT || barrierType == RIGHT) {
            if (getParent().getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
                widgetsMatchParent = false;
            }
        } else {
            if (getParent().getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
                widgetsMatchParent = false;
            }
        }

        // Each counted child adds one barrier relation between akey and that child's anchor on the
        // same side, taken from SIDES.
        for (int i = 0; i < widgetCount; i++) {
            ConstraintWidget widget = widgets[i];
            if (!allowsGoneWidgets && !widget.allowedInBarrier()) {
                continue;
            }
            SolverVariable var = system.createObjectVariable(widget.getAnchor(SIDES[barrierType]));
            switch (barrierType) {
                case LEFT:
                case TOP:
                    // For LEFT and TOP, addLowerBarrier keeps the barrier at or before each child
                    // side; for RIGHT and BOTTOM, addGreaterBarrier keeps it at or after.
                    // widgetsMatchParent is passed on to both.
                    system.addLowerBarrier(akey.getSolverVariable(), var, widgetsMatchParent);
                    break;
                case RIGHT:
                case BOTTOM:
                    system.addGreaterBarrier(akey.getSolverVariable(), var, widgetsMatchParent);
                    break;
            }
        }
        // The opposite anchor is set equal to the barrier side with strength 6. Unless
        // widgetsMatchParent is true, the barrier side is also tied to an anchor of the parent with
        // strength 5.
        switch (barrierType) {
            // For LEFT and TOP, the barrier side itself is tied to the parent's RIGHT or BOTTOM.
            // For RIGHT and BOTTOM, it is the opposite anchor, LEFT or TOP, that is tied to the
            // parent's LEFT or TOP.
            case LEFT: {
                system.addEquality(getAnchor(ConstraintAnchor.Type.RIGHT).getSolverVariable(), getAnchor(ConstraintAnchor.Type.LEFT).getSolverVariable(), 0, 6);
                if (widgetsMatchParent) {
                    break;
                }
                system.addEquality(getAnchor(ConstraintAnchor.Type.LEFT).getSolverVariable(), getParent().getAnchor(ConstraintAnchor.Type.RIGHT).getSolverVariable(), 0, 5);
                break;
            }
            case TOP: {
                system.addEquality(getAnchor(ConstraintAnchor.Type.BOTTOM).getSolverVariable(), getAnchor(ConstraintAnchor.Type.TOP).getSolverVariable(), 0, 6);
                if (widgetsMatchParent) {
                    break;
                }
                system.addEquality(getAnchor(ConstraintAnchor.Type.TOP).getSolverVariable(), getParent().getAnchor(ConstraintAnchor.Type.BOTTOM).getSolverVariable(), 0, 5);
                break;
            }
            case RIGHT: {
                system.addEquality(getAnchor(ConstraintAnchor.Type.LEFT).getSolverVariable(), getAnchor(ConstraintAnchor.Type.RIGHT).getSolverVariable(), 0, 6);
                if (widgetsMatchParent) {
                    break;
                }
                system.addEquality(getAnchor(ConstraintAnchor.Type.LEFT).getSolverVariable(), getParent().getAnchor(ConstraintAnchor.Type.LEFT).getSolverVariable(), 0, 5);
                break;
            }
            case BOTTOM: {
                system.addEquality(getAnchor(ConstraintAnchor.Type.TOP).getSolverVariable(), getAnchor(ConstraintAnchor.Type.BOTTOM).getSolverVariable(), 0, 6);
                if (widgetsMatchParent) {
                    break;
                }
                system.addEquality(getAnchor(ConstraintAnchor.Type.TOP).getSolverVariable(), getParent().getAnchor(ConstraintAnchor.Type.TOP).getSolverVariable(), 0, 5);
                break;
            }
        }
    }

    /**
     * A barrier always counts inside an enclosing barrier, whatever that barrier's
     * allowsGoneWidgets setting.
     */
    @Override
    public boolean allowedInBarrier() {
        return true;
    }
}
