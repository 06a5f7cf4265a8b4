package com.brirevan.i3launcher;

import android.support.constraint.solver.SolverVariable;
import android.support.constraint.solver.widgets.ConstraintAnchor;
import android.support.constraint.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

/**
 * Helper widget class
 */
public class Barrier extends ChildWidgetContainer {
    /**
     * The type constants double as indices into a_12, which a_17 fills in this same order.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOP = 2;
    public static final int BOTTOM = 3;
    private int barrierType = LEFT;
    private ArrayList<ResolutionAnchor> barrierWidgets = new ArrayList<>(4);
    private boolean allowsGoneWidgets = true;

    /**
     * Set the barrier type (left, right, top or bottom)
     *
     * @param type
     */
    public void setBarrierType(int type) {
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

    @Override
    public void a() {
        // Also drops the targets collected by b so that none carry over.
        super.a();
        barrierWidgets.clear();
    }

    @Override
    public void b(int relativeWidget) {
        // Does nothing without a_15 or when a_15 does not support dimension 2. The anchor picked
        // for barrierType becomes a dependent of every collected target.
        if (a_15 == null) {
            return;
        }
        if (!((ConstraintWidgetContainer) a_15).supportsDimension(2)) {
            return;
        }

        ResolutionAnchor anchorRef = null;
        switch (barrierType) {
            case LEFT:
                anchorRef = a_11.a();
                break;
            case TOP:
                anchorRef = b_7.a();
                break;
            case RIGHT:
                anchorRef = c_5.a();
                break;
            case BOTTOM:
                anchorRef = d_4.a();
                break;
            default:
                return;
        }
        anchorRef.setResolutionType(5);


        // The two anchors on the other axis are resolved at position 0 with no target.
        if ((barrierType == LEFT) || (barrierType == RIGHT)) {
            b_7.a().resolve(null, 0);
            d_4.a().resolve(null, 0);
        } else {
            a_11.a().resolve(null, 0);
            c_5.a().resolve(null, 0);
        }

        // Cleared again so that repeated calls do not add the same targets twice.
        barrierWidgets.clear();
        ConstraintWidget widget;
        for (int i = 0; i < widgetCount; i++) {
            widget = widgets[i];
            // When allowsGoneWidgets is false, children whose a_13() is false are skipped.
            if (!allowsGoneWidgets && !widget.a_13()) {
                continue;
            }
            ResolutionAnchor target = null;
            switch (barrierType) {
                case LEFT:
                    target = widget.a_11.a();
                    break;
                case TOP:
                    target = widget.b_7.a();
                    break;
                case RIGHT:
                    target = widget.c_5.a();
                    break;
                case BOTTOM:
                    target = widget.d_4.a();
                    break;
            }
            if (target != null) {
                barrierWidgets.add(target);
                target.addDependent(anchorRef);
            }
        }
    }

    @Override
    public void b_8() {
        // Resolves only if every collected target is in state 1. LEFT and TOP take the smallest
        // resolvedPosition starting from Float.MAX_VALUE; RIGHT and BOTTOM take the largest
        // starting from 0. Example: targets at 10, 40 and 25 give LEFT 10 and RIGHT 40. With no
        // targets, LEFT resolves at Float.MAX_VALUE and RIGHT at 0, both with a null target.
        float value = -1;

        float min = 0;
        float max = Float.MAX_VALUE;
        ResolutionAnchor refWidget = null;
        ResolutionAnchor barrierReference = null;
        switch (barrierType) {
            case LEFT:
                barrierReference = a_11.a();
                value = max;
                break;
            case TOP:
                barrierReference = b_7.a();
                value = max;
                break;
            case RIGHT:
                barrierReference = c_5.a();
                value = min;
                break;
            case BOTTOM:
                barrierReference = d_4.a();
                value = min;
                break;
            default:
                return;
        }

        ResolutionAnchor anchorRef = barrierReference;
        int count = barrierWidgets.size();
        for (int i = 0; i < count; i++) {
            ResolutionAnchor widget = barrierWidgets.get(i);
            if (widget.state != 1) {
                // cannot resolve ourselves, let's just stop.
                return;
            }
            switch (barrierType) {
                case LEFT:
                case TOP: {
                    // The comparison is strict, so on a tie the earlier target is kept.
                    if (widget.resolvedPosition < value) {
                        value = widget.resolvedPosition;
                        refWidget = widget.resolvedTarget;
                    }
                    break;
                }
                case RIGHT:
                case BOTTOM: {
                    if (widget.resolvedPosition > value) {
                        value = widget.resolvedPosition;
                        refWidget = widget.resolvedTarget;
                    }
                    break;
                }
            }
        }

        // The counter is bumped only when metrics are being collected.
        if (LinearSystem.getMetrics() != null) {
            LinearSystem.getMetrics().barrierConnectionResolved++;
        }

        anchorRef.resolvedTarget = refWidget;
        anchorRef.resolvedPosition = value;
        anchorRef.didResolve();

        // the opposite anchor of the barrier takes the resolved position
        switch (barrierType) {
            case LEFT: {
                c_5.a().resolve(refWidget, value);
                break;
            }
            case TOP: {
                d_4.a().resolve(refWidget, value);
                break;
            }
            case RIGHT: {
                a_11.a().resolve(refWidget, value);
                break;
            }
            case BOTTOM: {
                b_7.a().resolve(refWidget, value);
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
    public void a_17(LinearSystem system) {
        // Each index must equal its barrier type constant, because akey below reads
        // a_12[barrierType].
        a_12[0] = a_11;
        a_12[2] = b_7;
        a_12[1] = c_5;
        a_12[3] = d_4;
        for (int i = 0; i < a_12.length; i++) {
            // Variables are created for all four anchors before the type check, so an out-of-range
            // type still gets them.
            a_12[i].a_5 = system.createObjectVariable(a_12[i]);
        }
        if (barrierType < 0 || barrierType >= 4) {
            return;
        }

        ConstraintAnchor akey = a_12[barrierType];
        // True if any counted child is MATCH_CONSTRAINT on the barrier's axis (a_14 for
        // LEFT/RIGHT, b_6 for TOP/BOTTOM). It is reset to false when a_7() is WRAP_CONTENT on that
        // axis.
        boolean widgetsMatchParent = false;
        for (int i = 0; i < widgetCount; i++) {
            ConstraintWidget widget = widgets[i];
            if (!allowsGoneWidgets && !widget.a_13()) {
                continue;
            }
            if (barrierType == LEFT || barrierType == RIGHT) {
                if (widget.a_14() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    widgetsMatchParent = true;
                    break;
                }
            } else {
                if (widget.b_6() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    widgetsMatchParent = true;
                    break;
                }
            }
        }
        if (barrierType == LEFT || barrierType == RIGHT) {
            if (a_7().a_14() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
                widgetsMatchParent = false;
            }
        } else {
            if (a_7().b_6() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
                widgetsMatchParent = false;
            }
        }

        for (int i = 0; i < widgetCount; i++) {
            ConstraintWidget widget = widgets[i];
            if (!allowsGoneWidgets && !widget.a_13()) {
                continue;
            }
            // Each counted child's anchor on the barrier's side gets its own variable, which is
            // compared with akey's variable.
            SolverVariable var = system.createObjectVariable(widget.a_12[barrierType]);
            widget.a_12[barrierType].a_5 = var;
            switch (barrierType) {
                case LEFT:
                case TOP:
                    system.addLowerThan(akey.a_5, var, widgetsMatchParent);
                    break;
                case RIGHT:
                case BOTTOM:
                    system.addGreaterThan(akey.a_5, var, widgetsMatchParent);
                    break;
            }
        }
        // The opposite anchor is set equal to the barrier side with strength 6. Unless
        // widgetsMatchParent is true, the barrier side is also tied to an anchor of a_15 with
        // strength 5.
        switch (barrierType) {
            case LEFT: {
                system.addEquality(c_5.a_5, a_11.a_5, 0, 6);
                if (widgetsMatchParent) {
                    break;
                }
                system.addEquality(a_11.a_5, a_15.c_5.a_5, 0, 5);
                break;
            }
            case TOP: {
                system.addEquality(d_4.a_5, b_7.a_5, 0, 6);
                if (widgetsMatchParent) {
                    break;
                }
                system.addEquality(b_7.a_5, a_15.d_4.a_5, 0, 5);
                break;
            }
            case RIGHT: {
                system.addEquality(a_11.a_5, c_5.a_5, 0, 6);
                if (widgetsMatchParent) {
                    break;
                }
                system.addEquality(a_11.a_5, a_15.a_11.a_5, 0, 5);
                break;
            }
            case BOTTOM: {
                system.addEquality(b_7.a_5, d_4.a_5, 0, 6);
                if (widgetsMatchParent) {
                    break;
                }
                system.addEquality(b_7.a_5, a_15.b_7.a_5, 0, 5);
                break;
            }
        }
    }

    @Override
    public boolean a_13() {
        // A barrier always returns true here, whatever the value for other widgets.
        return true;
    }
}
