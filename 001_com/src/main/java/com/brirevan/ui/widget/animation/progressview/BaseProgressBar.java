/*
 * Holds the colours, bar heights, text size and text gap that progress bar subclasses share, plus
 * a paint set to the text size and colour. The three-argument constructor first fills the fields
 * from colour resources and dp or sp conversions. It then lets XML attributes override them, and
 * only after that copies the results into the paint. The one- and two-argument constructors skip
 * this setup and leave the fields at zero. Subclasses read the fields when measuring and drawing,
 * and they set contentWidth themselves.
 */
package com.brirevan.ui.widget.animation.progressview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.brirevan.i3launcher.DisplayHelper;
import com.brirevan.i3launcher.ResourceIds11;

/**
 * 进度条基类
 */
public class BaseProgressBar extends ProgressBar {

  /**
   * 默认进度条字体颜色
   */
  private static int DEFAULT_REACHED_COLOR;

  /**
   * 默认未到达的部分进度条颜色
   */
  private static int DEFAULT_UNREACHED_COLOR;

  /**
   * 默认进度条字体大小 10sp
   */
  private static final int DEFAULT_TEXT_SIZE_SP = 10;

  /**
   * 默认进度条的高度 2dp
   */
  private static final int DEFAULT_REACHED_HEIGHT_DP = 2;

  /**
   * 未到达的默认进度条高度 2dp
   */
  private static final int DEFAULT_UNREACHED_HEIGHT_DP = 2;

  /**
   * 与进度字体间的间距 10dp
   */
  private static final int DEFAULT_TEXT_OFFSET_DP = 10;

  /**
   * Fallback for the text-visibility attribute; 0 is also what an absent attribute reads as.
   */
  protected static final int DEFAULT_VALUE = 0;

  /**
   * 已到达的进度条颜色
   */
  protected int reachedColor;

  /**
   * 未到达的进度条颜色
   */
  protected int unreachedColor;

  /**
   * 文本颜色
   */
  protected int textColor;

  /**
   * 文本大小
   */
  protected int textSize;

  /**
   * 文字间隔
   */
  protected int textOffset;

  /**
   * 已达到的部分的进度条高度
   */
  protected int reachedBarHeight;

  /**
   * 未达到的部分的进度条的高度
   */
  protected int unreachedBarHeight;

  /**
   * Subclass drawing code branches on this field to decide whether the percentage label and its
   * gap take space.
   */
  protected boolean textVisible = false;

  /**
   * 画笔
   */
  protected Paint paint = new Paint();

  /**
   * 控制进度条的总长度
   */
  protected int contentWidth;

  public BaseProgressBar(final Context context) {
    super(context);
  }

  public BaseProgressBar(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public BaseProgressBar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // 初始化默认值
    initDefaults(context);
    // 读取属性
    readAttributes(attrs);
    // 设置画笔
    paint.setTextSize(textSize);
    paint.setColor(textColor);
  }

  /**
   * 初始化默认值
   *
   * @param context 上下文
   */
  private void initDefaults(Context context) {
    // Writes static fields from this context's resources. readAttributes uses them as fallbacks,
    // so this method must run first.
    DEFAULT_REACHED_COLOR =
        context.getResources().getColor(ResourceIds11.ColorResources.color_dc2323);
    DEFAULT_UNREACHED_COLOR =
        context.getResources().getColor(ResourceIds11.ColorResources.color_333333);
    textColor = DEFAULT_REACHED_COLOR;
    textSize = spToPx(DEFAULT_TEXT_SIZE_SP);
    textOffset = DisplayHelper.dpToPx(context, DEFAULT_TEXT_OFFSET_DP);
    reachedBarHeight = DisplayHelper.dpToPx(context, DEFAULT_REACHED_HEIGHT_DP);
    reachedColor = DEFAULT_REACHED_COLOR;
    unreachedColor = DEFAULT_UNREACHED_COLOR;
    unreachedBarHeight = DisplayHelper.dpToPx(context, DEFAULT_UNREACHED_HEIGHT_DP);
  }

  /**
   * 读取xml中控件定义的属性值
   *
   * @param attrs 属性
   */
  private void readAttributes(AttributeSet attrs) {
    // Each dimension falls back to the pixel value set by initDefaults, so an attribute that is
    // left out keeps the default. getDimension returns pixels, which are truncated to int. The
    // reached colour falls back to the text colour, so setting only the text colour also recolours
    // the reached bar.
    TypedArray ta = getContext()
        .obtainStyledAttributes(attrs, ResourceIds11.Styleable.BaseProgressBar);
    // 字体颜色，没有定义时取默认的reached颜色
    textColor = ta.getColor(ResourceIds11.Styleable.BaseProgressBar_base_progress_text_color,
        DEFAULT_REACHED_COLOR);
    // 文字大小
    textSize =
        (int) ta.getDimension(ResourceIds11.Styleable.BaseProgressBar_base_progress_text_size, textSize);
    // 已达到的进度颜色
    reachedColor =
        ta.getColor(ResourceIds11.Styleable.BaseProgressBar_progress_reached_color, textColor);
    // 未达到的进度颜色
    unreachedColor = ta.getColor(ResourceIds11.Styleable.BaseProgressBar_progress_unreached_color,
        DEFAULT_UNREACHED_COLOR);
    // 已到达的进度条高度
    reachedBarHeight = (int) ta.getDimension(
        ResourceIds11.Styleable.BaseProgressBar_progress_reached_bar_height, reachedBarHeight);
    // 未到达的进度条高度
    unreachedBarHeight = (int) ta.getDimension(
        ResourceIds11.Styleable.BaseProgressBar_progress_unreached_bar_height, unreachedBarHeight);
    // 字体和进度条间的距离
    textOffset =
        (int) ta.getDimension(ResourceIds11.Styleable.BaseProgressBar_progress_text_offset, textOffset);
    // 可见性
    int textVisible =
        ta.getInt(ResourceIds11.Styleable.BaseProgressBar_progress_text_visibility, DEFAULT_VALUE);
    if (textVisible != DEFAULT_VALUE) {
      this.textVisible = false;
    }
    // Returns the array to the framework's pool; it must not be read after this.
    ta.recycle();
  }

  /**
   * sp转px
   *
   * @param spValue sp值
   */
  protected int spToPx(final int spValue) {
    // Scales by the user's font setting. For example, 10 sp at a scaled density of 1.5 gives 15
    // px, and any fraction is truncated.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
        getResources().getDisplayMetrics());
  }
}
