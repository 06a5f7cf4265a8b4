/*
 * Holds a growable list of child ConstraintWidgets in an array that doubles when full;
 * clearWidgets only resets the count, so earlier slots are overwritten by later adds.
 */
package com.brirevan.i3launcher;

import android.support.constraint.solver.widgets.ConstraintWidget;

import java.util.Arrays;

public class ChildWidgetContainer extends ConstraintWidget{
    protected ConstraintWidget[] widgets = new ConstraintWidget[4];
    protected int widgetCount = 0;

    public void addWidget(ConstraintWidget widget) {
        if (widgetCount + 1 > widgets.length) {
            widgets = Arrays.copyOf(widgets, widgets.length * 2);
        }
        widgets[widgetCount] = widget;
        widgetCount++;
    }

    public void clearWidgets() {
        widgetCount = 0;
    }
}
