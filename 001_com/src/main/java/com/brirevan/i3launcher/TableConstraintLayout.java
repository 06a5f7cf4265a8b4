/*
 * Lays child widgets out in a grid inside the constraint solver, split by percent guidelines. The
 * caller fixes the slice count on one axis (setRowCount while fillRowsFirst is true,
 * setColumnCount otherwise); updateLayout counts the cells the children take, derives the other
 * count by ceiling division and rebuilds that axis. applyConstraints then anchors each child to
 * the start and end widgets of its slices. During a solve, addToSolver refreshes the layout and
 * adds guides before children, updateFromSolver reads the guides back, and resetChildren turns
 * solved guide positions into new percents.
 */
package com.brirevan.i3launcher;

import android.support.constraint.solver.LinearSystem;
import android.support.constraint.solver.widgets.ConstraintAnchor;
import android.support.constraint.solver.widgets.ConstraintWidget;
import android.support.constraint.solver.widgets.ConstraintWidgetContainer;
import android.support.constraint.solver.widgets.Guideline;

import java.util.ArrayList;

/**
 * 描述：约束布局管理器
 */
public class TableConstraintLayout extends ConstraintWidgetContainer {

    public static final int MODE_NONE = 0;
    public static final int MODE_ROWS = 1;
    public static final int MODE_COLUMNS = 2;

    private static final int DEFAULT_SPAN = 3;
    /**
     * Picks which count the caller sets: true makes rowCount the fixed number of Column slices and
     * lets updateLayout derive columnCount, the number of Row slices; false swaps the roles.
     */
    private boolean fillRowsFirst = true;
    private int rowCount = 0;
    private int columnCount = 0;
    /**
     * Gap used on every anchor connection applyConstraints makes; setMargin keeps it above 1.
     */
    private int margin = 8;
    private LinearSystem container = null;

    /**
     * One Column per vertical slice and one Row per horizontal slice, rebuilt from scratch by
     * rebuildColumns and rebuildRows.
     */
    private ArrayList<Column> columns = new ArrayList<>();
    private ArrayList<Row> rows = new ArrayList<>();
    private ArrayList<Guideline> verticalGuides = new ArrayList<>();
    private ArrayList<Guideline> horizontalGuides = new ArrayList<>();

    public TableConstraintLayout() {
    }

    public TableConstraintLayout(int width, int height) {
        super(width, height);
    }

    public TableConstraintLayout(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getMargin() {
        return margin;
    }

    /**
     * Joins one letter per column in order; a cellType outside 0 to 3 adds nothing, so the string
     * can be shorter than the column count. E.g. types 1, 2, 3 give LRF.
     */
    public String getCellTypes() {
        int len = columns.size();
        String ret = "";
        for (int i = 0; i < len; i++) {
            Column column = columns.get(i);
            if (column.cellType == 1)
                ret += "L";
            else if (column.cellType == 0)
                ret += "C";
            else if (column.cellType == 3)
                ret += "F";
            else if (column.cellType == 2)
                ret += "R";
        }
        return ret;
    }

    /**
     * Same mapping for a single column, with ! for a type outside 0 to 3; an index outside the
     * list makes columns.get throw.
     */
    public String getCellType(int column) {
        Column col = columns.get(column);
        if (col.cellType == 1)
            return "L";
        else if (col.cellType == 0)
            return "C";
        else if (col.cellType == 3)
            return "F";
        else if (col.cellType == 2)
            return "R";
        return "!";
    }

    /**
     * Acts only while fillRowsFirst is true and the count changes; rebuildColumns then resets
     * every column's cell type to the default before updateLayout re-anchors the children.
     */
    public void setRowCount(int rows) {
        if (fillRowsFirst) {
            if (rowCount != rows) {
                rowCount = rows;
                rebuildColumns();
                updateLayout();
            }
        }
    }

    public void setColumnCount(int cols) {
        if (!fillRowsFirst) {
            if (columnCount != cols) {
                columnCount = cols;
                rebuildRows();
                updateLayout();
            }
        }
    }

    public boolean isFillRowsFirst() {
        return fillRowsFirst;
    }

    /**
     * Only stores the flag; nothing is rebuilt until the next updateLayout.
     */
    public void setFillRowsFirst(boolean fillRowsFirst) {
        this.fillRowsFirst = fillRowsFirst;
    }

    public void setMargin(int margin) {
        if (margin > 1) {
            this.margin = margin;
        }
    }

    /**
     * An index at or past the column count is skipped; otherwise every child is re-anchored, not
     * just those in this column.
     */
    public void setCellType(int columnIndex, int type) {
        if (columnIndex < columns.size()) {
            columns.get(columnIndex).cellType = type;
            applyConstraints();
        }
    }

    /**
     * Cycles R (2) to L (1) to C (0) and back to R; F (3) or any other type is left as it is, yet
     * constraints are still reapplied.
     */
    public void toggleCellType(int columnIndex) {
        Column col = columns.get(columnIndex);
        switch (col.cellType) {
            case 2:
                col.cellType = 1;
                break;
            case 1:
                col.cellType = 0;
                break;
            case 0:
                col.cellType = 2;
                break;
        }
        applyConstraints();
    }

    /**
     * Maps character i to column i; an unknown letter means C, and letters past the last column
     * are dropped by setCellType. E.g. LXR gives 1, 0, 2. Each character triggers a full
     * applyConstraints pass.
     */
    public void setCellTypes(String body) {
        int len = body.length();
        for (int i = 0; i < len; i++) {
            char c = body.charAt(i);
            if (c == 'L') {
                setCellType(i, 1);
            } else if (c == 'C') {
                setCellType(i, 0);
            } else if (c == 'F') {
                setCellType(i, 3);
            } else if (c == 'R') {
                setCellType(i, 2);
            } else {
                setCellType(i, 0);
            }
        }
    }

    /**
     * Returns the internal list itself, so a caller's edits change the guides this layout adds to
     * the solver.
     */
    @Override
    public ArrayList<Guideline> getVerticalGuidelines() {
        return verticalGuides;
    }

    @Override
    public ArrayList<Guideline> getHorizontalGuidelines() {
        return horizontalGuides;
    }

    @Override
    public void addToSolver(LinearSystem container) {
        super.addToSolver(container);
        // With no children, nothing is laid out, not even the guides.
        int count = mChildren.size();
        if (count == 0) {
            return;
        }
        // Runs on every solver pass; it returns early when the counts and guides already match.
        updateLayout();
        if (container == mSystem) {
            // Guides go through addToSolver before the widgets that applyConstraints anchors to them.
            int vsize = verticalGuides.size();
            for (int i = 0; i < vsize; i++) {
                Guideline guideline = verticalGuides.get(i);
                // A vertical guide divides the width, so it is relaxed when the width wraps
                // content; horizontal guides follow the height the same way.
                guideline.setPositionRelaxed(getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT);
                guideline.addToSolver(container);
            }
            int hsize = horizontalGuides.size();
            for (int i = 0; i < hsize; i++) {
                Guideline guideline = horizontalGuides.get(i);
                guideline.setPositionRelaxed(getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT);
                guideline.addToSolver(container);
            }
            for (int i = 0; i < count; i++) {
                ConstraintWidget widget = mChildren.get(i);
                widget.addToSolver(container);
            }
        }
    }

    public void updateLayout() {
        // index counts the cells taken: the sum of each widget's getContainerItemSkip() plus one per widget.
        // applyConstraints walks the same sum.
        int widgets = mChildren.size();
        int index = 0;
        for (int i = 0; i < widgets; i++) {
            ConstraintWidget widget = mChildren.get(i);
            index += widget.getContainerItemSkip();
        }
        index += widgets;

        // E.g. rowCount 2 and five single-cell children: index 5, 5 / 2 = 2, and 2 × 2 < 5 raises
        // it to 3, so three Row slices are built.
        if (fillRowsFirst) {
            if (rowCount == 0) {
                // A zero count becomes 1; setRowCount runs a nested updateLayout, after which this
                // pass finds the counts match and returns.
                setRowCount(1);
            }
            int cols = index / rowCount;
            if (rowCount * cols < index) {
                cols += 1;
            }
            // Nothing changed, so existing slices and constraints are kept and applyConstraints is
            // skipped.
            if ((columnCount == cols) && (verticalGuides.size() == (rowCount - 1))) {
                return;
            }
            columnCount = cols;
            rebuildRows();
        } else {
            if (columnCount == 0) {
                setColumnCount(1);
            }
            int rows = index / columnCount;
            if (columnCount * rows < index) {
                rows += 1;
            }
            if ((rowCount == rows) && (horizontalGuides.size() == (columnCount - 1))) {
                return;
            }
            rowCount = rows;
            rebuildColumns();
        }
        // Runs after either rebuild so no child stays anchored to a guide that was dropped.
        applyConstraints();
    }

    /**
     * Saves the solver so guides built later by the rebuild methods get named too, then names the
     * current ones.
     */
    @Override
    public void setDebugSolverName(LinearSystem container, String reference) {
        this.container = container;
        super.setDebugSolverName(container, reference);
        createGuides();
    }

    private void createGuides() {
        if (container == null) {
            return;
        }
        int vsize = verticalGuides.size();
        for (int i = 0; i < vsize; i++) {
            Guideline guideline = verticalGuides.get(i);
            // If getDebugName() returns "T", guides are named T.VG0, T.VG1, and T.HG0 below.
            guideline.setDebugSolverName(container, getDebugName() + ".VG" + i);
        }
        int hsize = horizontalGuides.size();
        for (int i = 0; i < hsize; i++) {
            Guideline guideline = horizontalGuides.get(i);
            guideline.setDebugSolverName(container, getDebugName() + ".HG" + i);
        }
    }

    private void rebuildColumns() {
        columns.clear();
        verticalGuides.clear();
        ConstraintWidget last = TableConstraintLayout.this;
        // Equal shares of 100; e.g. rowCount 3 gives 33.33, guides at (int) 33.33 = 33 and (int)
        // 66.67 = 66, and columns container to 33, 33 to 66, 66 to container.
        float rowSize = 100f / rowCount;
        float percent = rowSize;
        for (int i = 0; i < rowCount; i++) {
            Column col = new Column();
            col.startWidget = last;
            if (i < (rowCount - 1)) {
                Guideline guideline = new Guideline();
                guideline.setOrientation(Guideline.VERTICAL);
                guideline.setParent(TableConstraintLayout.this);
                // The int overload gets the truncated whole percent, so slices can differ by a
                // point when 100 does not divide evenly, as 33, 33, 34 above.
                guideline.setGuidePercent((int) percent);
                percent += rowSize;
                col.endWidget = guideline;
                verticalGuides.add(guideline);
            } else {
                // The last slice ends at the container itself, so n slices need only n − 1 guides,
                // the count updateLayout's early return checks.
                col.endWidget = TableConstraintLayout.this;
            }
            last = col.endWidget;
            columns.add(col);
        }
        createGuides();
    }

    /**
     * Same construction along the other axis: columnCount Row slices split by horizontal guides.
     */
    private void rebuildRows() {
        rows.clear();
        horizontalGuides.clear();
        ConstraintWidget last = TableConstraintLayout.this;
        float colSize = 100f / columnCount;
        float percent = colSize;
        for (int i = 0; i < columnCount; i++) {
            Row row = new Row();
            row.startWidget = last;
            if (i < (columnCount - 1)) {
                Guideline guideline = new Guideline();
                guideline.setOrientation(Guideline.HORIZONTAL);
                guideline.setParent(TableConstraintLayout.this);
                guideline.setGuidePercent((int) percent);
                percent += colSize;
                row.endWidget = guideline;
                horizontalGuides.add(guideline);
            } else {
                row.endWidget = TableConstraintLayout.this;
            }
            last = row.endWidget;
            rows.add(row);
        }
        createGuides();
    }

    /**
     * Walks the children in order, adding each one's getContainerItemSkip before placing it, so
     * skipped cells stay empty; the cell number gives column index % rowCount and row index /
     * rowCount.
     */
    private void applyConstraints() {
        int index = 0;
        int widgets = mChildren.size();
        for (int i = 0; i < widgets; i++) {
            ConstraintWidget widget = mChildren.get(i);
            index += widget.getContainerItemSkip();

            // E.g. rowCount 3, child A with skip 0 and child B with skip 1: A takes cell 0 (column
            // 0, row 0), B takes cell 2 (column 2, row 0).
            int columnIndex = index % rowCount;
            int rowIndex = index / rowCount;

            // rows must hold at least index / rowCount + 1 entries; the ceiling division in
            // updateLayout builds that many.
            Row row = rows.get(rowIndex);
            Column column = columns.get(columnIndex);

            ConstraintWidget left = column.startWidget;
            ConstraintWidget right = column.endWidget;

            ConstraintWidget top = row.startWidget;
            ConstraintWidget bottom = row.endWidget;

            widget.getAnchor(ConstraintAnchor.Type.LEFT).connect(left.getAnchor(ConstraintAnchor.Type.LEFT), margin);
            // A guide is a line, so both neighbouring slices attach to its LEFT anchor; the
            // container's own right edge is used only for the last column.
            if (right instanceof Guideline) {
                widget.getAnchor(ConstraintAnchor.Type.RIGHT).connect(right.getAnchor(ConstraintAnchor.Type.LEFT), margin);
            } else {
                widget.getAnchor(ConstraintAnchor.Type.RIGHT).connect(right.getAnchor(ConstraintAnchor.Type.RIGHT), margin);
            }

            // R pulls the child to the right edge, L to the left, F stretches it across the slice;
            // C (0) sets no strength here.
            switch (column.cellType) {
                case 2:
                    widget.getAnchor(ConstraintAnchor.Type.LEFT).setStrength(ConstraintAnchor.Strength.WEAK);
                    widget.getAnchor(ConstraintAnchor.Type.RIGHT).setStrength(ConstraintAnchor.Strength.STRONG);
                    break;
                case 1:
                    widget.getAnchor(ConstraintAnchor.Type.LEFT).setStrength(ConstraintAnchor.Strength.STRONG);
                    widget.getAnchor(ConstraintAnchor.Type.RIGHT).setStrength(ConstraintAnchor.Strength.WEAK);
                    break;
                case 3:
                    widget.setHorizontalDimensionBehaviour(ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT);
                    break;
            }
            widget.getAnchor(ConstraintAnchor.Type.TOP).connect(top.getAnchor(ConstraintAnchor.Type.TOP), margin);
            if (bottom instanceof Guideline) {
                widget.getAnchor(ConstraintAnchor.Type.BOTTOM).connect(bottom.getAnchor(ConstraintAnchor.Type.TOP), margin);
            } else {
                widget.getAnchor(ConstraintAnchor.Type.BOTTOM).connect(bottom.getAnchor(ConstraintAnchor.Type.BOTTOM), margin);
            }

            index++;
        }
    }

    /**
     * Reads solved guide positions only for the main system, the same one addToSolver fed them
     * into.
     */
    @Override
    public void updateFromSolver(LinearSystem container) {
        super.updateFromSolver(container);
        if (container == mSystem) {
            int size = verticalGuides.size();
            for (int i = 0; i < size; i++) {
                Guideline guideline = verticalGuides.get(i);
                guideline.updateFromSolver(container);
            }
            size = horizontalGuides.size();
            for (int i = 0; i < size; i++) {
                Guideline guideline = horizontalGuides.get(i);
                guideline.updateFromSolver(container);
            }
        }
    }

    /**
     * Turns each guide's solved position back into a percent, so a later solve keeps the guides
     * where they now are.
     */
    public void resetChildren() {
        int vsize = verticalGuides.size();
        for (int i = 0; i < vsize; i++) {
            Guideline guideline = verticalGuides.get(i);
            inferPercentPosition(guideline);
        }
        int hsize = horizontalGuides.size();
        for (int i = 0; i < hsize; i++) {
            Guideline guideline = horizontalGuides.get(i);
            inferPercentPosition(guideline);
        }
    }

    /**
     * 按引导线当前位置换算成父布局中的百分比位置（竖直引导线按 x，水平引导线按 y）
     */
    private static void inferPercentPosition(Guideline guideline) {
        ConstraintWidget parent = guideline.getParent();
        if (parent == null) {
            return;
        }
        // E.g. a horizontal guide at y 120 in a parent 480 high gives 0.25, a fraction rather than
        // the whole percent rebuildColumns passes; a parent of size 0 gives an infinite or NaN
        // result.
        float percent = guideline.getOrientation() == Guideline.HORIZONTAL
                ? guideline.getY() / (float) parent.getHeight()
                : guideline.getX() / (float) parent.getWidth();
        guideline.setGuidePercent(percent);
    }

    @Override
    public String getType() {
        return "ConstraintTableLayout";
    }

    /**
     * Answers true; addToSolver above adds the children and guides itself.
     */
    @Override
    public boolean handlesInternalConstraints() {
        return true;
    }

    /**
     * One vertical slice from startWidget to endWidget; cellType starts at 1, so a new column
     * aligns left until set otherwise.
     */
    class Column {
        int columnIndex;
        ConstraintWidget startWidget;
        ConstraintWidget endWidget;
        // 0:C 1:L 2:R 3:F
        int cellType = 1;
    }

    class Row {
        int rowIndex;
        ConstraintWidget startWidget;
        ConstraintWidget endWidget;
    }
}
