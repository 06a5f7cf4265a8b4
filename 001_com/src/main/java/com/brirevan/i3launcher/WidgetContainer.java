/*
 * Keeps an ordered list of child ConstraintWidgets under a constraint-solver widget and pushes its
 * own state down to them. add and remove maintain each child's parent link alongside the list;
 * setOffset, updateDrawPosition and resetSolverVariables forward to every child after running on
 * the container itself. The hit-test and rectangle queries read children's draw positions, so they
 * reflect the last updateDrawPosition or updateChildren pass.
 */
package com.brirevan.i3launcher;

import android.support.constraint.solver.Cache;
import android.support.constraint.solver.widgets.ConstraintWidget;
import android.support.constraint.solver.widgets.ConstraintWidgetContainer;

import java.util.ArrayList;

public class WidgetContainer extends ConstraintWidget {
    /**
     * Order matters: findWidgetAt lets later children win, and getChildren exposes this same list,
     * so edits through it skip the parent bookkeeping of add and remove.
     */
    protected ArrayList<ConstraintWidget> children = new ArrayList<>();

    public WidgetContainer() {
    }

    public WidgetContainer(int width, int height) {
        super(width, height);
    }

    public WidgetContainer(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    @Override
    public void reset() {
        // Children are dropped from the list but keep their parent reference.
        this.children.clear();
        super.reset();
    }

    public void add(ConstraintWidget constraintWidget) {
        this.children.add(constraintWidget);
        // The widget is appended before it leaves its old container, so re-adding it here moves it
        // to the end: ArrayList.remove drops the first occurrence only. A non-null getParent() that is
        // not a WidgetContainer throws ClassCastException.
        if (constraintWidget.getParent() != null) {
            ((WidgetContainer) constraintWidget.getParent()).remove(constraintWidget);
        }
        // Must follow the remove call, which sets setParent(null) on the same widget.
        constraintWidget.setParent(this);
    }

    /**
     * Widgets are added in argument order, each through add, so any already parented are moved
     * here.
     */
    public void addAll(ConstraintWidget... constraintWidgetArr) {
        for (ConstraintWidget widget : constraintWidgetArr) {
            add(widget);
        }
    }

    public void remove(ConstraintWidget constraintWidget) {
        // Removes the first equal element only; the parent is cleared even when the widget was not
        // in this list.
        this.children.remove(constraintWidget);
        constraintWidget.setParent(null);
    }

    public ArrayList<ConstraintWidget> getChildren() {
        return this.children;
    }

    public ConstraintWidgetContainer findRootContainer() {
        // Walks to the top of the parent chain and keeps the last ConstraintWidgetContainer seen,
        // so the outermost one wins; this itself counts only when no ancestor is one, and null
        // results if neither is.
        ConstraintWidget parent = getParent();
        ConstraintWidget self = this;
        ConstraintWidgetContainer constraintWidgetContainer = self instanceof ConstraintWidgetContainer ? (ConstraintWidgetContainer) self : null;
        while (parent != null) {
            ConstraintWidget nextParent = parent.getParent();
            if (parent instanceof ConstraintWidgetContainer) {
                constraintWidgetContainer = (ConstraintWidgetContainer) parent;
            }
            parent = nextParent;
        }
        return constraintWidgetContainer;
    }

    public ConstraintWidget findWidgetAt(float x, float y) {
        int left = getDrawX();
        int top = getDrawY();
        int right = left + getWidth();
        int bottom = top + getHeight();
        // Edges are inclusive, so with draw position (0,0) and size 100x100 the point (100,100)
        // still hits this container.
        ConstraintWidget constraintWidget = x >= ((float) left) && x <= ((float) right) && y >= ((float) top) && y <= ((float) bottom) ? this : null;
        int size = this.children.size();
        // Children are checked in list order and each hit replaces the last, so the last matching
        // child is returned, else this, else null.
        for (int i = 0; i < size; i++) {
            ConstraintWidget constraintWidget2 = this.children.get(i);
            if (constraintWidget2 instanceof WidgetContainer) {
                // A nested container answers for its whole subtree; a null answer leaves the
                // earlier result in place.
                constraintWidget2 = ((WidgetContainer) constraintWidget2).findWidgetAt(x, y);
                if (constraintWidget2 == null) {
                    continue;
                }
            } else {
                int childLeft = constraintWidget2.getDrawX();
                int childTop = constraintWidget2.getDrawY();
                int childRight = childLeft + constraintWidget2.getWidth();
                int childBottom = childTop + constraintWidget2.getHeight();
                if (!(x >= ((float) childLeft)) || !(x <= ((float) childRight)) || !(y >= ((float) childTop)) || !(y <= ((float) childBottom))) {
                    // A miss keeps the previous result. Example: a child at draw (10,10) sized
                    // 20x20 returns itself for (15,15) but not for (50,50), where this stays the
                    // answer.
                    constraintWidget2 = constraintWidget;
                }
            }
            constraintWidget = constraintWidget2;
        }
        return constraintWidget;
    }

    public ArrayList<ConstraintWidget> findWidgetsInRect(int x, int y, int width, int height) {
        ArrayList<ConstraintWidget> arrayList = new ArrayList<>();
        Rect2 rect2 = new Rect2();
        // Both rectangles are built from draw positions; children are kept in list order when
        // rect2.containsTopLeftOf their rectangle is true.
        rect2.setBounds(x, y, width, height);
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            ConstraintWidget constraintWidget = this.children.get(i);
            Rect2 rect22 = new Rect2();
            rect22.setBounds(constraintWidget.getDrawX(), constraintWidget.getDrawY(), constraintWidget.getWidth(), constraintWidget.getHeight());
            if (rect2.containsTopLeftOf(rect22)) {
                arrayList.add(constraintWidget);
            }
        }
        return arrayList;
    }

    public static Rect2 computeBounds(ArrayList<ConstraintWidget> arrayList) {
        Rect2 rect2 = new Rect2();
        // An empty list returns a Rect2 with no setBounds call.
        if (arrayList.size() == 0) {
            return rect2;
        }
        int size = arrayList.size();
        // Minimums start at Integer.MAX_VALUE so the first widget sets them; maximums start at 0.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxRight = 0;
        int maxBottom = 0;
        for (int i = 0; i < size; i++) {
            ConstraintWidget constraintWidget = arrayList.get(i);
            if (constraintWidget.getX() < minX) {
                minX = constraintWidget.getX();
            }
            if (constraintWidget.getY() < minY) {
                minY = constraintWidget.getY();
            }
            if (constraintWidget.getRight() > maxRight) {
                maxRight = constraintWidget.getRight();
            }
            if (constraintWidget.getBottom() > maxBottom) {
                maxBottom = constraintWidget.getBottom();
            }
        }
        // Example: getX/getY/getRight/getBottom of (10,20,50,60) and (30,5,80,40) give setBounds(10, 5, 70, 55).
        rect2.setBounds(minX, minY, maxRight - minX, maxBottom - minY);
        return rect2;
    }

    @Override
    public void setOffset(int x, int y) {
        // super.setOffset runs first, so children receive getRootX() and getRootY() as they stand after it.
        super.setOffset(x, y);
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            // A child that is itself a WidgetContainer repeats this step, so the offset spreads
            // through the whole subtree.
            this.children.get(i).setOffset(getRootX(), getRootY());
        }
    }

    @Override
    public void updateDrawPosition() {
        super.updateDrawPosition();
        if (this.children != null) {
            int size = this.children.size();
            for (int i = 0; i < size; i++) {
                ConstraintWidget constraintWidget = this.children.get(i);
                // Each child is offset by this container's freshly computed draw position before
                // it recomputes its own.
                constraintWidget.setOffset(getDrawX(), getDrawY());
                // Nested ConstraintWidgetContainers are positioned here but do not get updateDrawPosition().
                if (!(constraintWidget instanceof ConstraintWidgetContainer)) {
                    constraintWidget.updateDrawPosition();
                }
            }
        }
    }

    public void updateChildren() {
        // Runs this container's draw-position pass first, then descends into each nested
        // WidgetContainer with updateChildren.
        updateDrawPosition();
        if (this.children != null) {
            int size = this.children.size();
            for (int i = 0; i < size; i++) {
                ConstraintWidget constraintWidget = this.children.get(i);
                if (constraintWidget instanceof WidgetContainer) {
                    ((WidgetContainer) constraintWidget).updateChildren();
                }
            }
        }
    }

    @Override
    public void resetSolverVariables(Cache solverPools) {
        super.resetSolverVariables(solverPools);
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            // Every child receives the same Cache instance the container was given.
            this.children.get(i).resetSolverVariables(solverPools);
        }
    }

    public void removeAllChildren() {
        // Unlike remove, this does not call setParent(null) on the children.
        this.children.clear();
    }
}
