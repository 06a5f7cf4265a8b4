/*
 * A constraint-solver widget for a zero-thickness guideline, vertical or horizontal, placed within
 * its parent by exactly one of a begin offset, an end offset or a fraction of the parent's size.
 * It exposes a single anchor (LEFT when vertical, TOP when horizontal) in all its anchor lists, so
 * other widgets can only attach to that edge. analyze links anchor resolution nodes to parent
 * anchors, addToSolver adds equations to the LinearSystem, and updateFromSolver reads the solved
 * position back into x, y, width and height. setDrawOrigin and the update...FromPosition methods
 * turn a position back into offsets for a mode.
 */
package com.brirevan.i3launcher;

import android.support.constraint.solver.LinearSystem;
import android.support.constraint.solver.SolverVariable;
import android.support.constraint.solver.widgets.ConstraintAnchor;
import android.support.constraint.solver.widgets.ConstraintWidget;
import android.support.constraint.solver.widgets.ConstraintWidgetContainer;

import java.util.ArrayList;

/**
 * A Utility class that can be used to add a Guideline to the Constraint Layout
 */
public class Guideline extends ConstraintWidget {
  /**
   * Codes returned by getRelativeBehaviour; RELATIVE_UNKNOWN means none of percent, beginOffset or
   * endOffset is set.
   */
  public static final int RELATIVE_BEGIN = 1;
  public static final int RELATIVE_END = 2;
  public static final int RELATIVE_PERCENT = 0;
  public static final int RELATIVE_UNKNOWN = -1;

  public static final int HORIZONTAL = 0;
  public static final int VERTICAL = 1;

  private int orientation;
  private boolean inverted;
  /**
   * Starts as TOP to match the default orientation 0, which is HORIZONTAL.
   */
  private ConstraintAnchor anchor = super.getAnchor(ConstraintAnchor.Type.TOP);
  private int margin;

  /**
   * -1 marks a field as unset; each setter below sets one of the three and resets the other two to
   * -1.
   */
  protected float percent = -1;
  protected int beginOffset = -1;
  protected int endOffset = -1;

  /**
   * Reused by getTouchBounds, which overwrites it on each call, so callers share one instance.
   */
  private Rect2 touchBounds = new Rect2();
  private int touchRadius = 8;


  /**
   * Replaces the inherited anchor list with the single guide anchor and points every mListAnchors
   * slot at it.
   */
  public Guideline() {
    mAnchors.clear();
    mAnchors.add(anchor);
    final int count = mListAnchors.length;
    for (int i = 0; i < count; i++) {
      mListAnchors[i] = anchor;
    }
  }

  @Override
  public boolean allowedInBarrier() {
    return true;
  }

  /**
   * Return the relative behaviour of this guideline.
   * It can returns one of {@link #RELATIVE_BEGIN},
   * {@link #RELATIVE_END}, {@link #RELATIVE_PERCENT},
   * {@link #RELATIVE_UNKNOWN}
   *
   * @return the relative behaviour of the guideline
   */
  public int getRelativeBehaviour() {
    // percent is checked first, so if several fields were set directly it wins over beginOffset,
    // which wins over endOffset.
    if (percent != -1) {
      return RELATIVE_PERCENT;
    } else if (beginOffset != -1) {
      return RELATIVE_BEGIN;
    } else if (endOffset != -1) {
      return RELATIVE_END;
    }
    return RELATIVE_UNKNOWN;
  }

  public Rect2 getTouchBounds() {
    // Example with radius 8 and draw point (100, 50): a vertical guideline passes (92, 34, 16,
    // 16), a horizontal one (84, 42, 16, 16).
    touchBounds.setBounds(getDrawX() - touchRadius, getDrawY() - touchRadius * 2, touchRadius * 2, touchRadius * 2);
    if (getOrientation() == HORIZONTAL) {
      touchBounds.setBounds(getDrawX() - touchRadius * 2, getDrawY() - touchRadius, touchRadius * 2, touchRadius * 2);
    }
    return touchBounds;
  }

  public void setOrientation(int orientation) {
    // Setting the same orientation returns early, leaving the anchor lists untouched.
    if (this.orientation == orientation) {
      return;
    }
    // Rebuilds the anchor lists so the single anchor follows the new axis; anchors already
    // connected to the old one are not moved.
    this.orientation = orientation;
    mAnchors.clear();
    if (this.orientation == VERTICAL) {
      anchor = super.getAnchor(ConstraintAnchor.Type.LEFT);
    } else {
      anchor = super.getAnchor(ConstraintAnchor.Type.TOP);
    }
    mAnchors.add(anchor);
    final int count = mListAnchors.length;
    for (int i = 0; i < count; i++) {
      mListAnchors[i] = anchor;
    }
  }

  public ConstraintAnchor getGuideAnchor() {
    return anchor;
  }

  public int getOrientation() {
    return orientation;
  }

  public void setMargin(int m) {
    margin = m;
  }

  /**
   * Read only by addToSolver, where it is passed into the percent row.
   */
  public void setInverted(boolean inverted) {
    if (this.inverted == inverted) {
      return;
    }
    this.inverted = inverted;
  }

  /**
   * Only the anchor along the guideline's axis is returned; off-axis sides throw and center,
   * baseline or none anchors return null.
   */
  @Override
  public ConstraintAnchor getAnchor(ConstraintAnchor.Type type) {
    switch (type) {
      case LEFT:
      case RIGHT: {
        if (orientation == VERTICAL) {
          return anchor;
        }
      }
      // Reached when a side does not match the orientation, for example LEFT on a horizontal
      // guideline, and it falls through to the AssertionError.
      break;
      case TOP:
      case BOTTOM: {
        if (orientation == HORIZONTAL) {
          return anchor;
        }
      }
      break;
      case BASELINE:
      case CENTER:
      case CENTER_X:
      case CENTER_Y:
      case NONE: {
        return null;
      }
    }
    throw new AssertionError(type.name());
  }

  @Override
  public ArrayList<ConstraintAnchor> getAnchors() {
    return mAnchors;
  }

  /**
   * Whole percent to fraction: 50 becomes 0.5f.
   */
  public void setPercent(int percent) {
    setPercent(percent / 100.0f);
  }

  public void setPercent(float percent) {
    // Values of -1 or less are ignored and the current mode stays; 0 is accepted and clears both
    // offsets.
    if (percent > -1) {
      this.percent = percent;
      beginOffset = -1;
      endOffset = -1;
    }
  }

  public void setBeginOffset(int offset) {
    // Negative offsets are ignored, so a drag that puts the guideline before the parent's edge
    // leaves it in place; 0 is allowed.
    if (offset > -1) {
      percent = -1;
      beginOffset = offset;
      endOffset = -1;
    }
  }

  public void setEndOffset(int offset) {
    if (offset > -1) {
      percent = -1;
      beginOffset = -1;
      endOffset = offset;
    }
  }

  public float getPercent() {
    return percent;
  }

  public int getBeginOffset() {
    return beginOffset;
  }

  public int getEndOffset() {
    return endOffset;
  }

  @Override
  public String getType() {
    return "Guideline";
  }

  /**
   * Resolves the guideline directly from the parent: the off-axis anchors follow the parent's
   * start with offset 0, and the on-axis anchors follow the parent's start plus beginOffset, the
   * parent's end minus endOffset, or the start plus size times percent.
   */
  @Override
  public void analyze(int optimizationLevel) {
    ConstraintWidget parent = getParent();
    if (parent == null) {
      return;
    }
    // The solver keeps its anchor fields to its own package; these are the same anchors.
    ConstraintAnchor mLeft = super.getAnchor(ConstraintAnchor.Type.LEFT);
    ConstraintAnchor mTop = super.getAnchor(ConstraintAnchor.Type.TOP);
    ConstraintAnchor mRight = super.getAnchor(ConstraintAnchor.Type.RIGHT);
    ConstraintAnchor mBottom = super.getAnchor(ConstraintAnchor.Type.BOTTOM);
    // Left and right both get the same dependency, which gives the line zero thickness.
    if (getOrientation() == VERTICAL) {
      mTop.getResolutionNode().dependsOn(1, parent.getAnchor(ConstraintAnchor.Type.TOP).getResolutionNode(), 0);
      mBottom.getResolutionNode().dependsOn(1, parent.getAnchor(ConstraintAnchor.Type.TOP).getResolutionNode(), 0);
      if (beginOffset != -1) {
        mLeft.getResolutionNode().dependsOn(1, parent.getAnchor(ConstraintAnchor.Type.LEFT).getResolutionNode(), beginOffset);
        mRight.getResolutionNode().dependsOn(1, parent.getAnchor(ConstraintAnchor.Type.LEFT).getResolutionNode(), beginOffset);
      } else if (endOffset != -1) {
        mLeft.getResolutionNode().dependsOn(1, parent.getAnchor(ConstraintAnchor.Type.RIGHT).getResolutionNode(), -endOffset);
        mRight.getResolutionNode().dependsOn(1, parent.getAnchor(ConstraintAnchor.Type.RIGHT).getResolutionNode(), -endOffset);
      } else if (percent != -1
          && parent.getHorizontalDimensionBehaviour() == DimensionBehaviour.FIXED) {
        // Used only when the parent's width is FIXED, since a known width is needed here; parent
        // width 300 and percent 0.25 give 75, and the int cast truncates any fraction.
        int offset = (int) (parent.getWidth() * percent);
        mLeft.getResolutionNode().dependsOn(1, parent.getAnchor(ConstraintAnchor.Type.LEFT).getResolutionNode(), offset);
        mRight.getResolutionNode().dependsOn(1, parent.getAnchor(ConstraintAnchor.Type.LEFT).getResolutionNode(), offset);
      }
    } else {
      mLeft.getResolutionNode().dependsOn(1, parent.getAnchor(ConstraintAnchor.Type.LEFT).getResolutionNode(), 0);
      mRight.getResolutionNode().dependsOn(1, parent.getAnchor(ConstraintAnchor.Type.LEFT).getResolutionNode(), 0);
      if (beginOffset != -1) {
        mTop.getResolutionNode().dependsOn(1, parent.getAnchor(ConstraintAnchor.Type.TOP).getResolutionNode(), beginOffset);
        mBottom.getResolutionNode().dependsOn(1, parent.getAnchor(ConstraintAnchor.Type.TOP).getResolutionNode(), beginOffset);
      } else if (endOffset != -1) {
        mTop.getResolutionNode().dependsOn(1, parent.getAnchor(ConstraintAnchor.Type.BOTTOM).getResolutionNode(), -endOffset);
        mBottom.getResolutionNode().dependsOn(1, parent.getAnchor(ConstraintAnchor.Type.BOTTOM).getResolutionNode(), -endOffset);
      } else if (percent != -1
          && parent.getVerticalDimensionBehaviour() == DimensionBehaviour.FIXED) {
        int offset = (int) (parent.getHeight() * percent);
        mTop.getResolutionNode().dependsOn(1, parent.getAnchor(ConstraintAnchor.Type.TOP).getResolutionNode(), offset);
        mBottom.getResolutionNode().dependsOn(1, parent.getAnchor(ConstraintAnchor.Type.TOP).getResolutionNode(), offset);
      }
    }
  }

  /**
   * Builds the same placement as equations: guide equals begin plus beginOffset, or end minus
   * endOffset, with strength 6, or a percent row between begin and end that takes inverted.
   */
  @Override
  public void addToSolver(LinearSystem system) {
    // Casting null succeeds, so the null check still works; a parent of any other type would throw
    // ClassCastException.
    ConstraintWidgetContainer parent = (ConstraintWidgetContainer) getParent();
    if (parent == null) {
      return;
    }
    ConstraintAnchor begin = parent.getAnchor(ConstraintAnchor.Type.LEFT);
    ConstraintAnchor end = parent.getAnchor(ConstraintAnchor.Type.RIGHT);
    // For a wrap-content parent, extra inequalities with strength 5 keep the guide between the
    // parent's edges.
    boolean beginPosition = parent.getHorizontalDimensionBehaviour() == DimensionBehaviour.WRAP_CONTENT;

    if (orientation == HORIZONTAL) {
      begin = parent.getAnchor(ConstraintAnchor.Type.TOP);
      end = parent.getAnchor(ConstraintAnchor.Type.BOTTOM);
      beginPosition = parent.getVerticalDimensionBehaviour() == DimensionBehaviour.WRAP_CONTENT;
    }
    if (beginOffset != -1) {
      SolverVariable guide = system.createObjectVariable(anchor);
      system.addEquality(guide, system.createObjectVariable(begin), beginOffset, 6);
      if (beginPosition) {
        system.addGreaterThan(system.createObjectVariable(end), guide, 0, 5);
      }
    } else if (endOffset != -1) {
      SolverVariable guide = system.createObjectVariable(anchor);
      SolverVariable end2 = system.createObjectVariable(end);
      // Example: parent end at 400 and endOffset 30 give the guide 370.
      system.addEquality(guide, end2, -endOffset, 6);
      if (beginPosition) {
        system.addGreaterThan(guide, system.createObjectVariable(begin), 0, 5);
        system.addGreaterThan(end2, guide, 0, 5);
      }
    } else if (percent != -1) {
      SolverVariable guide = system.createObjectVariable(anchor);
      SolverVariable begin2 = system.createObjectVariable(begin);
      SolverVariable end2 = system.createObjectVariable(end);
      system.addConstraint(LinearSystem.createRowDimensionPercent(system, guide, begin2, end2, percent, inverted));
    }
  }

  /**
   * Update the current & end positions based on the anchor current positions.
   *
   * @param system the solver holding the anchor's value
   */
  @Override
  public void updateFromSolver(LinearSystem system) {
    if (getParent() == null) {
      return;
    }
    // Reads the solved anchor value; the guideline then spans the whole parent along its axis with
    // zero thickness across it.
    int position = system.getObjectVariableValue(anchor);
    if (orientation == VERTICAL) {
      setX(position);
      setY(0);
      setHeight(getParent().getHeight());
      setWidth(0);
    } else {
      setX(0);
      setY(position);
      setWidth(getParent().getWidth());
      setHeight(0);
    }
  }

  /**
   * Moves the guideline to the given position, keeping its current relative behaviour.
   *
   * @param dx horizontal position
   * @param dy vertical position
   */
  @Override
  public void setDrawOrigin(int dx, int dy) {
    // Subtracting mOffsetX or mOffsetY makes the position parent-relative before it is turned into
    // the active mode; a negative result is dropped by the setters and nothing moves.
    if (orientation == VERTICAL) {
      int x = dx - mOffsetX;
      if (beginOffset != -1) {
        setBeginOffset(x);
      } else if (endOffset != -1) {
        // Example: parent width 400, dx 310, mOffsetX 10 give x 300 and endOffset 100; in percent
        // mode the same x gives 0.75.
        setEndOffset(getParent().getWidth() - x);
      } else if (percent != -1) {
        setPercent((float) x / (float) getParent().getWidth());
      }
    } else {
      int y = dy - mOffsetY;
      if (beginOffset != -1) {
        setBeginOffset(y);
      } else if (endOffset != -1) {
        setEndOffset(getParent().getHeight() - y);
      } else if (percent != -1) {
        setPercent((float) y / (float) getParent().getHeight());
      }
    }
  }

  /**
   * Needs a parent, since getParent() is used without a null check; x 100 in a width of 400 gives
   * 0.25.
   */
  void updatePercentFromPosition() {
    int x = getX();
    int y = getY();
    float p = (float) x / (float) getParent().getWidth();
    if (orientation == HORIZONTAL) {
      p = y / (float) getParent().getHeight();
    }
    setPercent(p);
  }

  void updateBeginOffsetFromPosition() {
    int x = getX();
    int y = getY();
    int bo = x;
    if (orientation == HORIZONTAL) {
      bo = y;
    }
    setBeginOffset(bo);
  }

  void updateEndOffsetFromPosition() {
    int dx = getParent().getWidth() - getX();
    int dy = getParent().getHeight() - getY();
    int eo = dx;
    if (orientation == HORIZONTAL) {
      eo = dy;
    }
    setEndOffset(eo);
  }

  /**
   * Each call moves to the next mode using the current position: begin offset becomes percent,
   * percent becomes end offset, end offset becomes begin offset. Example: x 100 in width 400 goes
   * to 0.25, then to end offset 300, then back to begin offset 100.
   */
  public void recalculateOffsets() {
    if (beginOffset != -1) {
      updatePercentFromPosition();
    } else if (percent != -1) {
      updateEndOffsetFromPosition();
    } else if (endOffset != -1) {
      updateBeginOffsetFromPosition();
    }
  }
}
