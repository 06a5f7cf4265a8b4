package com.brirevan.i3launcher;

import android.support.constraint.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

/**
 * Keeps its own child list next to the base widget, and the methods below walk it for layout,
 * hit-testing and solver setup.
 */
public class WidgetContainer extends ConstraintWidget {
    protected ArrayList<ConstraintWidget> children = new ArrayList<>();

    public WidgetContainer() {
    }

    public WidgetContainer(int i, int i2) {
        super(i, i2);
    }

    public WidgetContainer(int i, int i2, int i3, int i4) {
        super(i, i2, i3, i4);
    }

    @Override
    public void e_4() {
        // Children are dropped before the base reset runs.
        this.children.clear();
        super.e_4();
    }

    public void add(ConstraintWidget constraintWidget) {
        this.children.add(constraintWidget);
        // The widget is appended before it leaves its old container, so re-adding it here moves it
        // to the end: ArrayList.remove drops the first occurrence only. A non-null a_7() that is
        // not a WidgetContainer throws ClassCastException.
        if (constraintWidget.a_7() != null) {
            ((WidgetContainer) constraintWidget.a_7()).remove(constraintWidget);
        }
        // Must follow the remove call, which sets a_8(null) on the same widget.
        constraintWidget.a_8(this);
    }

    public void addAll(ConstraintWidget... constraintWidgetArr) {
        for (ConstraintWidget widget : constraintWidgetArr) {
            add(widget);
        }
    }

    public void remove(ConstraintWidget constraintWidget) {
        this.children.remove(constraintWidget);
        // Runs even when the widget was not in the list.
        constraintWidget.a_8(null);
    }

    /**
     * Returns the live list, so changes made through it skip add and remove.
     */
    public ArrayList<ConstraintWidget> getChildren() {
        return this.children;
    }

    /**
     * Walks to the top and keeps the outermost ConstraintWidgetContainer, not the nearest. Returns
     * this when this is one and no ancestor is, else null.
     */
    public ConstraintWidgetContainer findRootContainer() {
        ConstraintWidget parent = a_7();
        ConstraintWidgetContainer constraintWidgetContainer = this instanceof ConstraintWidgetContainer ? (ConstraintWidgetContainer) this : null;
        while (parent != null) {
            ConstraintWidget nextParent = parent.a_7();
            if (parent instanceof ConstraintWidgetContainer) {
                constraintWidgetContainer = (ConstraintWidgetContainer) parent;
            }
            parent = nextParent;
        }
        return constraintWidgetContainer;
    }

    public ConstraintWidget findWidgetAt(float f, float f2) {
        int s = s();
        int t = t();
        int m = s + m();
        int q = t + q();
        // Both edges are inclusive, so a point on a border counts as inside.
        ConstraintWidget constraintWidget = f >= ((float) s) && f <= ((float) m) && f2 >= ((float) t) && f2 <= ((float) q) ? this : null;
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            ConstraintWidget constraintWidget2 = this.children.get(i);
            if (constraintWidget2 instanceof WidgetContainer) {
                constraintWidget2 = ((WidgetContainer) constraintWidget2).findWidgetAt(f, f2);
                if (constraintWidget2 == null) {
                    continue;
                }
            } else {
                int s2 = constraintWidget2.s();
                int t2 = constraintWidget2.t();
                int m2 = s2 + constraintWidget2.m();
                int q2 = t2 + constraintWidget2.q();
                if (!(f >= ((float) s2)) || !(f <= ((float) m2)) || !(f2 >= ((float) t2)) || !(f2 <= ((float) q2))) {
                    constraintWidget2 = constraintWidget;
                }
            }
            // Later matches overwrite earlier ones, so the last hit in list order wins. A nested
            // container that returns null leaves the result unchanged.
            constraintWidget = constraintWidget2;
        }
        return constraintWidget;
    }

    public ArrayList<ConstraintWidget> findWidgetsInRect(int i, int i2, int i3, int i4) {
        ArrayList<ConstraintWidget> arrayList = new ArrayList<>();
        Rect2 rect2 = new Rect2();
        rect2.setBounds(i, i2, i3, i4);
        int size = this.children.size();
        for (int i5 = 0; i5 < size; i5++) {
            ConstraintWidget constraintWidget = this.children.get(i5);
            Rect2 rect22 = new Rect2();
            rect22.setBounds(constraintWidget.s(), constraintWidget.t(), constraintWidget.m(), constraintWidget.q());
            if (rect2.containsTopLeftOf(rect22)) {
                arrayList.add(constraintWidget);
            }
        }
        return arrayList;
    }

    public static Rect2 computeBounds(ArrayList<ConstraintWidget> arrayList) {
        Rect2 rect2 = new Rect2();
        // An empty list gets an untouched Rect2.
        if (arrayList.size() == 0) {
            return rect2;
        }
        int size = arrayList.size();
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxRight = 0;
        int maxBottom = 0;
        for (int i = 0; i < size; i++) {
            ConstraintWidget constraintWidget = arrayList.get(i);
            if (constraintWidget.k_3() < minX) {
                minX = constraintWidget.k_3();
            }
            if (constraintWidget.l() < minY) {
                minY = constraintWidget.l();
            }
            if (constraintWidget.E() > maxRight) {
                maxRight = constraintWidget.E();
            }
            if (constraintWidget.F() > maxBottom) {
                maxBottom = constraintWidget.F();
            }
        }
        // Example: k_3/l/E/F of (10,20,50,60) and (30,5,80,40) give setBounds(10, 5, 70, 55).
        rect2.setBounds(minX, minY, maxRight - minX, maxBottom - minY);
        return rect2;
    }

    @Override
    public void c(int i, int i2) {
        // super.c runs first, so children receive y() and z() as they stand after it.
        super.c(i, i2);
        int size = this.children.size();
        for (int i3 = 0; i3 < size; i3++) {
            this.children.get(i3).c(y(), z());
        }
    }

    @Override
    public void g_3() {
        super.g_3();
        if (this.children != null) {
            int size = this.children.size();
            for (int i = 0; i < size; i++) {
                ConstraintWidget constraintWidget = this.children.get(i);
                constraintWidget.c(s(), t());
                // Nested ConstraintWidgetContainers are positioned here but do not get g_3.
                if (!(constraintWidget instanceof ConstraintWidgetContainer)) {
                    constraintWidget.g_3();
                }
            }
        }
    }

    public void updateChildren() {
        // Depth-first, with each parent updated before its children.
        g_3();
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
    public void a(SolverPools solverPools) {
        super.a(solverPools);
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            // Every child shares the same pools instance.
            this.children.get(i).a(solverPools);
        }
    }

    public void removeAllChildren() {
        // Unlike remove, this does not call a_8(null) on the children.
        this.children.clear();
    }
}
