/*
 * Base for full-screen mode dials that show the time as digit images, plus the weekday, battery
 * and a tappable tip bubble. The constructor inflates a shared layout and caches its child views,
 * lets subclasses add views through initExtraViews, draws the time, then calls setupMode.
 * Subclasses supply the background, log tag, mode setup and refreshTip. A tap on the tip text asks
 * the subclass to refresh it, and wrapText breaks tip strings into short lines while sizing the
 * tip view to fit.
 */
package com.brirevan.clockwidget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.common.BaseDial;
import com.brirevan.i3launcher.AppResources3;
import com.brirevan.i3launcher.ClockDisplayUtil;
import com.brirevan.i3launcher.DensityUtils;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.LocaleUtil;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.WatchAccountService;
import com.brirevan.initservice.other.mode.ModeManager;

import java.util.Calendar;
import java.util.HashMap;

public abstract class BaseModeClockView extends BaseDial {
  private static final String LANG_ZH_CN = "zh-CN";
  private static final String LANG_ZH_HK = "zh-HK";
  private static final String LANG_ZH_TW = "zh-TW";
  /**
   * Field initializers run after the BaseDial constructor returns but before initView, so tag
   * holds the subclass's tag when initView and setupMode log; getLogTag must not rely on subclass
   * fields, which are not yet initialized here.
   */
  protected String tag = getLogTag();

  // 日期
  protected TextView dateText;

  // 时的十位和个位
  protected ImageView hourTenImage;
  protected ImageView hourUnitImage;

  // 分钟的十位和个位
  protected ImageView minuteTenImage;
  protected ImageView minuteUnitImage;

  // 电量
  protected TextView batteryText;
  // 电池电量
  protected ImageView batteryLevelImage;
  // Tip
  protected TextView tipText;
  protected RelativeLayout clockTipLayout;
  protected TextView clockTipText;
  protected ImageView clockTipImage;

  // 超长待机时间
  protected TextView longBatteryText;

  /**
   * Indexed directly by Calendar.DAY_OF_WEEK in getWeekText.
   */
  protected String[] weekNames;

  private String accountName;

  /**
   * Loads the name lazily; if there is no local account, the name stays null and every later call
   * queries the account service again.
   */
  public String getAccountName() {
    if (TextUtils.isEmpty(accountName)) {
      getLocalWatchAccountName();
    }
    return accountName;
  }

  @Override
  public String[] getMethodString() {
    return new String[] {"battery"};
  }

  public BaseModeClockView(Context context) {
    this(context, null);
  }

  public BaseModeClockView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Order matters: initView must find the views before setupMode runs, because subclasses write to
   * tipText and call updateTime there.
   */
  public BaseModeClockView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
    setupMode();
  }

  @Override
  public void setShow(boolean show) {

  }

  @Override
  public void dealUpdateWeather(HashMap<Object, Object> arguments) {

  }

  private void initView() {
    Logger.debug("ClassModeClockView", "initView");
    LayoutInflater.from(getContext())
        .inflate(AppResources3.LayoutIds.layout_common_mode_clock_view, this, true);
    setBackgroundResource(getBackgroundId());
    dateText = (TextView) findViewById(AppResources3.Ids.tv_class_mode_clock_date);
    hourTenImage = (ImageView) findViewById(AppResources3.Ids.iv_class_mode_clock_hour_ten);
    hourUnitImage = (ImageView) findViewById(AppResources3.Ids.iv_class_mode_clock_hour_unit);
    minuteTenImage = (ImageView) findViewById(AppResources3.Ids.iv_class_mode_clock_minute_ten);
    minuteUnitImage = (ImageView) findViewById(AppResources3.Ids.iv_class_mode_clock_minute_unit);
    batteryText = (TextView) findViewById(AppResources3.Ids.tv_class_mode_battery);
    batteryLevelImage = (ImageView) findViewById(AppResources3.Ids.iv_battery_level_view);
    tipText = (TextView) findViewById(AppResources3.Ids.tv_tip);
    longBatteryText = (TextView) findViewById(AppResources3.Ids.tv_long_battery);
    weekNames = getResources()
        .getStringArray(AppResources3.ArrayIds.string_array_week_chinese);
    clockTipLayout = (RelativeLayout) findViewById(AppResources3.Ids.rl_clock_tip);
    clockTipText = (TextView) findViewById(AppResources3.Ids.tv_clock_tip);
    clockTipImage = (ImageView) findViewById(AppResources3.Ids.iv_clock_tip);
    // Runs before updateTime, so any views a subclass adds here already exist when an overridden
    // updateTime touches them.
    initExtraViews();
    updateTime();
  }

  protected void initExtraViews() {
  }

  /**
   * 设置底图
   */
  protected abstract int getBackgroundId();

  /**
   * InMode改变提示语句
   */
  abstract void refreshTip();

  /**
   * 设置InMode不同的地方
   */
  protected abstract void setupMode();
  protected abstract String getLogTag();

  protected void getLocalWatchAccountName() {
    WatchAccountService watchAccountService = SingletonRegistry.get(WatchAccountService.class);
    DbWatchAccount account = watchAccountService.getLocalWatchAccount();
    if (account == null) {
      return;
    }
    this.accountName = account.getName();
  }

  /**
   * When long standby is prepared its text replaces the date line, so exactly one of the two is
   * visible.
   */
  protected void refreshBatteryState() {
    boolean longBatteryPrepared = ModeManager.getInstance().isLongBatteryPrepared();
    Logger.info(tag, "longBatteryPrepared : " + longBatteryPrepared);
    longBatteryText.setVisibility(longBatteryPrepared ? VISIBLE : GONE);
    dateText.setVisibility(longBatteryPrepared ? GONE : VISIBLE);
  }

  private float downX;
  private float downY;

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Always returns true, so the view consumes ACTION_DOWN and keeps receiving the rest of the
    // gesture; downX and downY carry the press point through to ACTION_UP.
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      // 手指压下屏幕
      case MotionEvent.ACTION_DOWN:
        downX = event.getX();
        downY = event.getY();
        break;
      // 手指在屏幕上移动，该事件会被多次触发
      case MotionEvent.ACTION_MOVE:
        break;
      // 手指离开屏幕
      case MotionEvent.ACTION_UP:
        float upX = event.getX();
        float upY = event.getY();
        float tipWidth = tipText.getWidth();
        float textViewY = tipText.getY();
        float textViewHeight = tipText.getHeight();
        // A tap is a release less than 5 px from the press on both axes; for example, down at (20,
        // 100) and up at (23, 102) qualifies. The tip area runs from x 0 to tipText's width,
        // between its top and bottom y.
        if (Math.abs(downX - upX) < 5 && Math.abs(downY - upY) < 5
            && upX < tipWidth && upY > textViewY && upY < textViewY + textViewHeight) {
          // 刷新Tip内容
          Logger.info(tag, "refresh hint; Thread = " + Thread.currentThread().getName());
          refreshTip();
        } else if (clockTipLayout.getVisibility() == VISIBLE) {
          // The width comes from whichever of the text or the image is showing, so a tip shown
          // only as an icon still gets a hit area.
          float hintW = clockTipText.getVisibility() == VISIBLE ? clockTipText.getWidth() : clockTipImage.getWidth();
          float hintY = clockTipLayout.getY();
          float hintH = clockTipLayout.getHeight();
          if (Math.abs(downX - upX) < 5 && Math.abs(downY - upY) < 5
                  && upX < hintW + 10 && upY > hintY - 10 && upY < hintY + hintH + 10) {
            Logger.info(tag, "click clock tip ");
            onClockTipClick();
          }
        }
        break;
      // 非正常情况手势应该会中断,不处理任何触摸事件
      case MotionEvent.ACTION_CANCEL:
        break;
      default:
        break;
    }
    return true;
  }

  protected void onClockTipClick() {

  }

  @Override
  public void updateTime() {
    // Guards against a call before initView has found all the time views.
    if(dateText != null && hourTenImage != null&&hourUnitImage != null&&minuteTenImage!=null&&minuteUnitImage!=null){
      Calendar calendar = Calendar.getInstance();
      int clockMode = ClockDisplayUtil.getHourMode(getContext(), calendar);

      int second = calendar.get(Calendar.SECOND);
      int minute = calendar.get(Calendar.MINUTE);

      int hour;
      // 1 表示24小时制
      if (clockMode == 1) {
        hour = calendar.get(Calendar.HOUR_OF_DAY);
      } else {
        hour = calendar.get(Calendar.HOUR);
        // Calendar.HOUR is 0 at both midnight and noon, and a 12-hour dial shows that as 12.
        if (hour == 0) {
          hour = 12;
        }
      }

      dateText.setText(getWeekText(calendar));
      hourTenImage.setImageResource(getDigitImage((hour / 10)));
      hourUnitImage.setImageResource(getDigitImage((hour % 10)));

      minuteTenImage.setImageResource(getDigitImage((minute / 10)));
      minuteUnitImage.setImageResource(getDigitImage((minute % 10)));

    }
  }

  @Override
  public void updateBattery(int level, int status) {
    showBattery(level, status);
  }

  /**
   * In zh-CN the text gets a localized prefix and the level icon is hidden. In other languages the
   * text is only the number, such as 57%, and the icon shows beside it.
   */
  public void showBattery(int battery, int statusBattery) {
    String langType = LocaleUtil.getLanguageType(getContext());
    StringBuilder batteryBuilder = new StringBuilder();
    batteryBuilder
            .append(LANG_ZH_CN.equals(langType) ? getContext().getString(AppResources3.StringIds.battery_level) : "")
            .append(battery).append("%");
    batteryText.setText(batteryBuilder.toString());
    batteryLevelImage.setVisibility(LANG_ZH_CN.equals(langType) ? GONE : VISIBLE);
  }

  private String getWeekText(Calendar calendar) {
    StringBuilder result = new StringBuilder();
    if (null != weekNames) {
      // 当前是星期几
      int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
      result.append(weekNames[dayOfWeek]);
    }
    return result.toString();
  }

  /**
   * 根据十进制的数字获取相对应的数字图片资源
   *
   * @param digit 需要转化的数字
   */
  private int getDigitImage(int digit) {
    switch (digit) {
    case 0:
      return AppResources3.DrawableIds.ic_common_forbid_clock_0;
    case 1:
      return AppResources3.DrawableIds.ic_common_forbid_clock_1;
    case 2:
      return AppResources3.DrawableIds.ic_common_forbid_clock_2;
    case 3:
      return AppResources3.DrawableIds.ic_common_forbid_clock_3;
    case 4:
      return AppResources3.DrawableIds.ic_common_forbid_clock_4;
    case 5:
      return AppResources3.DrawableIds.ic_common_forbid_clock_5;
    case 6:
      return AppResources3.DrawableIds.ic_common_forbid_clock_6;
    case 7:
      return AppResources3.DrawableIds.ic_common_forbid_clock_7;
    case 8:
      return AppResources3.DrawableIds.ic_common_forbid_clock_8;
    case 9:
      return AppResources3.DrawableIds.ic_common_forbid_clock_9;
    // Any value outside 0 to 9 draws the 0 image instead of failing.
    default:
      return AppResources3.DrawableIds.ic_common_forbid_clock_0;
    }
  }

  /**
   * Returns null, empty and one-character input untouched, with no resizing. For longer text it
   * also sets tipText's height as a side effect, and that step requires tipText's layout params to
   * be LinearLayout.LayoutParams.
   */
  protected String wrapText(String content) {
    if (TextUtils.isEmpty(content) || content.length() <= 1) {
      return content;
    }
    String language = LocaleUtil.getLanguageType(getContext());
    // Chinese locales get 7 characters per break, and all other languages get 14.
    int lineCount = 14;
    if (LANG_ZH_CN.equals(language) || LANG_ZH_HK.equals(language) || LANG_ZH_TW.equals(language)) {
      lineCount = 7;
    }
    Logger.info(tag, "handleString length : " + content.length());
    StringBuilder tempText = new StringBuilder();
    int CR = 1;
    for (int i = 0; i < content.length(); i++) {
      tempText.append(content.charAt(i));
      // A newline follows each character whose index is a positive multiple of lineCount, so the
      // first line holds lineCount + 1 characters. With 7 and 16 characters, breaks come after
      // indexes 7 and 14, giving lines of 8, 7 and 1.
      if (i > 0 && (i % lineCount == 0)) {
        tempText.append("\n");
      }
      // CR starts at 1 and rises at each positive multiple of lineCount + 1. In the 16-character
      // example only index 8 counts, so CR ends at 2.
      if (i > 0 && (i % (lineCount + 1) == 0)) {
        CR++;
      }
    }
    if (tipText != null) {
      int lineHeight = tipText.getLineHeight();
      int bubblePadding = DensityUtils.dpToPx(getContext(), 4);
      // The height is CR + 1 line heights plus 4 dp of padding above and below; with CR at 2, that
      // is three line heights plus 8 dp in pixels.
      int finalHeight = lineHeight + (lineHeight * CR) + (bubblePadding * 2);
      Logger.info(tag, "lineHeight = " + lineHeight + " ; finalHeight = " + finalHeight + " bubblePadding = " + bubblePadding);
      LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) tipText.getLayoutParams();
      lParams.height = finalHeight;
      tipText.setLayoutParams(lParams);
    }
    return tempText.toString();
  }
}
