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
        originX = widget.getX();
        originY = widget.getY();
        width = widget.getWidth();
        height = widget.getHeight();

        ArrayList<ConstraintAnchor> anchors = widget.getAnchors();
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
        originX = widget.getX();
        originY = widget.getY();
        width = widget.getWidth();
        height = widget.getHeight();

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
        widget.setX(originX);
        widget.setY(originY);
        widget.setWidth(width);
        widget.setHeight(height);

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
            target = anchor.getTarget();
            margin = anchor.getMargin();
            strength = anchor.getStrength();
            connectionType = anchor.getConnectionCreator();
        }

        /**
         * Looks the anchor up again on the given widget, using the key taken from the anchor held
         * before. If no anchor is found, it falls back to no target, margin 0, STRONG and
         * connection type 0.
         */
        public void update(ConstraintWidget widget) {
            anchor = widget.getAnchor(anchor.getType());
            if (anchor != null) {
                target = anchor.getTarget();
                margin = anchor.getMargin();
                strength = anchor.getStrength();
                connectionType = anchor.getConnectionCreator();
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
            ConstraintAnchor anchor = widget.getAnchor(this.anchor.getType());
            anchor.connect(target, margin, strength, connectionType);
        }
    }
}
