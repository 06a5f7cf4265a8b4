package com.brirevan.i3launcher;

import android.support.constraint.solver.widgets.ConstraintAnchor;
import android.support.constraint.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

public class WidgetSnapshot {

    private int originX;
    private int originY;
    private int width;
    private int height;

    private ArrayList<AnchorSnapshot> anchors = new ArrayList<>();

    /**
     * Copies the origin, the size and one snapshot per anchor. The anchor count is fixed here:
     * updateFrom refreshes these snapshots but never adds or drops any.
     */
    public WidgetSnapshot(ConstraintWidget widget) {
        originX = widget.k_3();
        originY = widget.l();
        width = widget.m();
        height = widget.q();

        ArrayList<ConstraintAnchor> anchors = widget.c_5();
        final int numAnchors = anchors.size();
        for (int i = 0; i < numAnchors; i++) {
            ConstraintAnchor anchor = anchors.get(i);
            this.anchors.add(new AnchorSnapshot(anchor));
        }
    }

    /**
     * Refreshes the stored values in place so the same snapshot can be reused across passes.
     */
    public void updateFrom(ConstraintWidget widget) {
        originX = widget.k_3();
        originY = widget.l();
        width = widget.m();
        height = widget.q();

        final int numAnchors = this.anchors.size();
        for (int i = 0; i < numAnchors; i++) {
            AnchorSnapshot anchorSnapshot = this.anchors.get(i);
            anchorSnapshot.update(widget);
        }
    }

    /**
     * Writes back the origin and size, then reconnects each anchor with its stored target, margin,
     * strength and connection type.
     */
    public void applyTo(ConstraintWidget widget) {
        widget.i(originX);
        widget.j(originY);
        widget.o(width);
        widget.p(height);

        final int numAnchors = anchors.size();
        for (int i = 0; i < numAnchors; i++) {
            AnchorSnapshot anchor = anchors.get(i);
            anchor.apply(widget);
        }
    }

    /**
     * Holds one anchor's connection: target, margin, strength and connection type.
     */
    static class AnchorSnapshot {
        private ConstraintAnchor anchor;
        private ConstraintAnchor target;
        private int margin;
        private ConstraintAnchor.Strength strength;
        private int connectionType;

        public AnchorSnapshot(ConstraintAnchor anchor) {
            this.anchor = anchor;
            target = anchor.a_10();
            margin = anchor.a_8();
            strength = anchor.a_9();
            connectionType = anchor.b();
        }

        /**
         * Looks the anchor up again on the given widget, using the key taken from the anchor held
         * before. If no anchor is found, it falls back to no target, margin 0, STRONG and
         * connection type 0.
         */
        public void update(ConstraintWidget widget) {
            anchor = widget.a(anchor.a_7());
            if (anchor != null) {
                target = anchor.a_10();
                margin = anchor.a_8();
                strength = anchor.a_9();
                connectionType = anchor.b();
            } else {
                target = null;
                margin = 0;
                strength = ConstraintAnchor.Strength.STRONG;
                connectionType = 0;
            }
        }

        /**
         * Connects the given widget's own anchor rather than the stored one, so the widget passed
         * in decides which anchor object gets changed.
         */
        public void apply(ConstraintWidget widget) {
            ConstraintAnchor anchor = widget.a(this.anchor.a_7());
            anchor.a(target, margin, strength, connectionType);
        }
    }
}
