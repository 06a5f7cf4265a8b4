/*
 * Tests screen points against views. Each test reads the view's position with getLocationOnScreen
 * and its size from the measured width and height, so points must be in screen coordinates and the
 * view must already be measured. A view that is not VISIBLE never matches, and all four edges
 * count as inside.
 */
package com.brirevan.i3launcher;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

/**
 * 触摸坐标点相关的类
 *
 */
public class TouchPointUtil {
  private static final String TAG = "UiTouchPointUtil";

  /**
   * 判断任意一个坐标点是否在一个view上
   */
  public static boolean isAnyPointInView(View view, Point[] points) {
    // A null view gives false. The points array itself must not be null; an empty array also gives
    // false.
    if (view == null) {
      return false;
    }

    boolean isAnyPointInView = false;
    for (Point point : points) {
      if (isPointInView(view, point)) {
        isAnyPointInView = true;
        break;
      }
    }

    return isAnyPointInView;
  }

  /**
   * 判断某个坐标点是否在一个view上
   */
  public static boolean isPointInView(View view, Point point) {
    boolean isPointInView = false;
    if (null != view && view.getVisibility() == View.VISIBLE) {
      int[] loc = new int[2];
      view.getLocationOnScreen(loc);
      int left = loc[0];
      int top = loc[1];
      int right = left + view.getMeasuredWidth();
      int bottom = top + view.getMeasuredHeight();
      // A view at (100,200) sized 50x40 accepts x from 100 to 150 and y from 200 to 240, both ends
      // included.
      if (point.x >= left && point.x <= right
          && point.y >= top && point.y <= bottom) {
        isPointInView = true;
      }
    }
    return isPointInView;
  }

  /**
   * 判断某个坐标点是否在一个view的指定区域上
   * 上下扩展值任意一个为-1时，纵向范围取父布局的范围
   *
   * @param point 触摸点
   * @param view 被检测的view
   * @param topBottomHeight 需要检测的高度，整个手机屏幕的相对定位
   */
  public static boolean isPointInViewArea(Point point, View view,
      int left,
      int right,
      int topBottomHeight, int heightBottom) {
    boolean isPointInView = false;
    if (null != view && view.getVisibility() == View.VISIBLE) {
      int[] loc = new int[2];
      view.getLocationOnScreen(loc);
      // left and right widen the box sideways; negative values narrow it.
      int leftPosition = loc[0] - left;
      int rightPosition = loc[0] + view.getMeasuredWidth() + right;

      int top = 0;
      int bottom = 0;
      // If either vertical value is -1, both are ignored and the parent's top and measured height
      // bound y; the parent is cast to ViewGroup.
      if (topBottomHeight == -1 || heightBottom == -1) {
        int[] gloc = new int[2];
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        viewGroup.getLocationOnScreen(gloc);
        top = gloc[1];
        bottom = gloc[1] + viewGroup.getMeasuredHeight();
      } else {
        // A view with top 300 and height 100, given extensions 20 and 10, accepts y from 280 to
        // 410.
        top = loc[1] - topBottomHeight;
        bottom = loc[1] + view.getMeasuredHeight() + heightBottom;
      }

      if (point.x >= leftPosition && point.x <= rightPosition
          && point.y >= top && point.y <= bottom) {
        isPointInView = true;
      }
    }
    return isPointInView;
  }
}
