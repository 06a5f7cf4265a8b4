/*
 * Inflates the earthquake warning layout into itself, caches its child views once in the
 * constructor, and fills them from an EarthquakeEntity in one of two modes. showEarlyWarningView
 * fills the live warning: countdown, distance, epicenter, magnitude and intensity, with colours
 * chosen from the current intensity. updateCountdown then ticks the seconds and swaps to the
 * arrived text once the count is no longer positive. showStaticView instead shows the start time
 * and a fixed summary, with the arrived and arriving views hidden. The close and emergency buttons
 * hand off to PopWindowManager, and every method touches views, so calls belong on the UI thread.
 */
package com.brirevan.keyguard.earthquake.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivitor.sdk.entity.EarthquakeEntity;
import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.EarthquakeViewStyler;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.TypedValueCompat;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.i3launcher.module.widget.MarqueeTextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 记录地震的界面，这个类负责控制界面的显示
 */

public class EarthquakeLayout extends FrameLayout {

    /**
     * Tag for the debug messages logged when a null entity is passed in.
     */
    private static final String logTag = "EarthquakeLayout";

    /**
     * 根view
     */
    private View rootView;

    // 控件列表
    /**
     * 秒倒数文本控件
     */
    private TextView secondsView;
    /**
     * 抵达文本控件
     */
    private TextView arrivedView;
    /**
     * 距震中距离文本控件
     */
    private TextView distanceView;
    /**
     * 地震中心地址简介文本控件
     */
    private MarqueeTextView centerAddressView;
    /**
     * 震级文本控件
     */
    private TextView levelView;
    /**
     * 预估烈度的控件
     */
    private TextView expectedIntensityView;
    /**
     * 预计抵达城市文本控件
     */
    private TextView addressView;
    /**
     * 地震中心的控件
     */
    private TextView centerView;
    /**
     * 预测级别的控件
     */
    private TextView forecastLevelView;
    /**
     * 你的感觉
     */
    private MarqueeTextView intensityView;
    /**
     * 地震时间
     */
    private TextView timeView;
    /**
     * 地震标题
     */
    private TextView titleView;
    /**
     * 地震开始时间
     */
    private TextView startTimeView;
    /**
     * 地震结束提示
     */
    private TextView endTimeView;
    /**
     * 关闭按钮
     */
    private ImageView closeButton;
    /**
     * 急救按钮
     */
    private LinearLayout emergencyCallButton;
    /**
     * 提示文案布局
     */
    private LinearLayout tipsLayout;
    /**
     * 滚动页
     */
    private ScrollView scrollView;
    /**
     * 信息来源
     */
    private TextView infoFromView;

    /**
     * 程序Context
     */
    private Context context;

    public EarthquakeLayout(Context context) {
        super(context);

        // Kept for string lookups and for PopWindowManager in the click handlers; initViews has to
        // run before bindClickListeners, which dereferences closeButton and emergencyCallButton
        // found there.
        this.context = context;

        //初始化界面控件
        initViews();
        //绑定点击事件
        bindClickListeners();
    }

    /**
     * 展示预警页
     *
     * @param earthquakeEntity 预警信息类
     */
    public void showEarlyWarningView(EarthquakeEntity earthquakeEntity) {
        // A null entity only logs and returns, leaving whatever the views showed before.
        if (earthquakeEntity == null) {
            Logger.debug(logTag, "showEarlyWarningView earthquakeEntity null");
            return;
        }
        //文字颜色
        EarthquakeViewStyler.setMagnitudeTextColor(context, titleView, earthquakeEntity.getCurIntensity());
        //设置背景
        EarthquakeViewStyler.setBackgroundByMagnitude(context, scrollView, tipsLayout, earthquakeEntity.getCurIntensity());

        //使用剩余时间 设置秒倒数
        secondsView.setText(String.valueOf(earthquakeEntity.getCurCountdown()));

        //设置预计抵达城市
        String mAddress = context.getString(AppResources14.StringRes.earthquake_wave_arriving);
        // The arriving label is a fixed resource string, not built from the entity, and this
        // method sets text without changing visibility, so views hidden earlier by updateCountdown
        // or showStaticView stay hidden.
        addressView.setText(mAddress);

        //设置震中距离，不保留小数
        DecimalFormat myFormat = new DecimalFormat("#");
        // DecimalFormat with pattern # prints no fraction and rounds half-even, so 37.6 becomes 38
        // and 12.5 becomes 12; that text is the argument to String.format with the
        // epicenter_distance resource as the pattern.
        String mDistance = String.format(context.getString(AppResources14.StringRes.epicenter_distance), myFormat.format(earthquakeEntity.getCurDistance()));
        distanceView.setText(mDistance);

        //震中地址信息
        centerAddressView.setText(earthquakeEntity.getEpicenter());

        //震级
        levelView.setText(String.valueOf(earthquakeEntity.getMagnitude()));

        // 显示预计烈度
        String intensity = String.format(context.getString(AppResources14.StringRes.estimated_intensity), earthquakeEntity.formatIntensity());
        // The colour comes from getCurIntensity while the text comes from formatIntensity, so the
        // two are taken from different accessors of the entity.
        EarthquakeViewStyler.setMagnitudeTextColor(context, expectedIntensityView, earthquakeEntity.getCurIntensity());
        expectedIntensityView.setText(intensity);

        // 设置地震中心心的文字色
        EarthquakeViewStyler.setMagnitudeTextColor(context, centerView, earthquakeEntity.getCurIntensity());

        // 设置预测等级的文字色
        EarthquakeViewStyler.setMagnitudeTextColor(context, forecastLevelView, earthquakeEntity.getCurIntensity());

        // 设置级别UI
        EarthquakeViewStyler.setFeelingText(intensityView, earthquakeEntity.getCurIntensity());

        // 设置地震源说明
        EarthquakeViewStyler.setSourceText(context, infoFromView, earthquakeEntity.getCurIntensity());
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Passing this as the root attaches the inflated layout to this FrameLayout and returns
        // this, so rootView is the layout itself and every lookup below searches its children.
        rootView = LayoutInflater.from(context).inflate(AppResources14.LayoutRes.layout_earthquake_warning, this);
        // Resets this view's scroll offset to the origin before any content is set.
        rootView.scrollTo(0, 0);
        // Each cast must match the widget type declared in the layout, or inflation succeeds but
        // the cast throws ClassCastException.
        scrollView = (ScrollView) rootView.findViewById(AppResources14.IdRes.scroll_earthquak);
        tipsLayout = (LinearLayout) rootView.findViewById(AppResources14.IdRes.ll_earthquake_tips);
        closeButton = (ImageView) rootView.findViewById(AppResources14.IdRes.iv_close);
        titleView = (TextView) rootView.findViewById(AppResources14.IdRes.tv_earthquake_title);
        secondsView = (TextView) rootView.findViewById(AppResources14.IdRes.tv_earthquake_second);
        addressView = (TextView) rootView.findViewById(AppResources14.IdRes.tv_earthquake_address);
        distanceView = (TextView) rootView.findViewById(AppResources14.IdRes.tv_earthquake_distance);
        arrivedView = (TextView) rootView.findViewById(AppResources14.IdRes.tv_arrived);
        centerAddressView = (MarqueeTextView) rootView.findViewById(AppResources14.IdRes.tv_earthquake_center_address);
        centerView = (TextView) rootView.findViewById(AppResources14.IdRes.tv_earthquake_center);
        forecastLevelView = (TextView) rootView.findViewById(AppResources14.IdRes.tv_forecast_level);
        levelView = (TextView) rootView.findViewById(AppResources14.IdRes.tv_earthquake_level);
        expectedIntensityView = (TextView) rootView.findViewById(AppResources14.IdRes.tv_expected_intensity);
        intensityView = (MarqueeTextView) rootView.findViewById(AppResources14.IdRes.tv_intensity);
        endTimeView = (TextView) rootView.findViewById(AppResources14.IdRes.tv_earthquake_end);
        timeView = (TextView) rootView.findViewById(AppResources14.IdRes.tv_earthquake_time);
        startTimeView = (TextView) rootView.findViewById(AppResources14.IdRes.tv_earthquake_start_time);
        emergencyCallButton = (LinearLayout) rootView.findViewById(AppResources14.IdRes.btn_emergency_call);
        infoFromView = (TextView) rootView.findViewById(AppResources14.IdRes.tv_info_from);
    }

    /**
     * 点击事件
     */
    private void bindClickListeners() {
        // 添加点击关闭
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing is delegated to PopWindowManager's showEarthquakeQuit; the handler
                // itself does not remove this view.
                PopWindowManager.getInstance(context).showEarthquakeQuit();
            }
        });

        // 添加点击急救电话
        emergencyCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the quick dial through PopWindowManager, passing true and false as its two
                // flags.
                PopWindowManager.getInstance(context).showQuickDial(true, false);
            }
        });
    }

    /**
     * 更新倒数时间，countdown小于等于零时切换为已抵达界面
     *
     * @param countdown 倒数时间
     */
    public void updateCountdown(int countdown) {
        // Only positive values count down: 5 shows 5, while 0 or -3 hide the seconds and arriving
        // views and show the arrived view. The positive branch only sets text, so after the switch
        // a later positive value updates a view that stays hidden.
        if (countdown > 0) {
            // 更新倒数时间
            secondsView.setText(String.valueOf(countdown));
        } else {
            // 倒数结束，隐藏秒倒数文本控件和预计抵达城市文本控件，显示已经抵达控件
            secondsView.setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);
            arrivedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示静止界面
     *
     * @param earthquakeEntity 预警信息类
     */
    public void showStaticView(EarthquakeEntity earthquakeEntity) {
        // A null entity logs and returns without touching any view.
        if (earthquakeEntity == null) {
            Logger.debug(logTag, "showStaticView earthquakeEntity null");
            return;
        }

        // 隐藏已抵达控件和预计抵达城市控件
        arrivedView.setVisibility(View.GONE);
        // Both the arrived and arriving texts are hidden here, so the static page shows neither,
        // unlike updateCountdown, which shows the arrived view once the count reaches zero.
        addressView.setVisibility(View.GONE);

        // 设置震中距离
        DecimalFormat myFormat = new DecimalFormat("#");
        String mDistance = String.format(context.getString(AppResources14.StringRes.epicenter_distance), myFormat.format(earthquakeEntity.getCurDistance()));
        distanceView.setText(mDistance);

        // 设置开始时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        // The start value is passed to Date(long), which reads it as milliseconds since the epoch;
        // HH:mm:ss then prints a 24-hour time in the device's default time zone, such as 14:05:09.
        Date currentDate = new Date(earthquakeEntity.getStartAt());
        String start = String.format(context.getString(AppResources14.StringRes.earthquake_start_time), simpleDateFormat.format(currentDate));
        startTimeView.setText(start);

        // 显示预计烈度
        String intensity = String.format(context.getString(AppResources14.StringRes.estimated_intensity), earthquakeEntity.formatIntensity());
        expectedIntensityView.setText(intensity);
        // The end notice is shown only by this method; nothing in this class hides it again.
        endTimeView.setVisibility(View.VISIBLE);

        // The time line is filled with the countdown and made visible first, then hidden again
        // below when the countdown is zero or less.
        String curCountDown = String.format(context.getString(AppResources14.StringRes.earthquake_time), String.valueOf(earthquakeEntity.getCurCountdown()));
        timeView.setText(curCountDown);
        timeView.setVisibility(View.VISIBLE);

        // With no countdown left, the time line disappears and the start time's top margin becomes
        // dpToPx(26.0F) truncated to int. The cast requires startTimeView's parent to be a
        // ConstraintLayout, and a later call with a positive countdown does not restore the
        // earlier margin.
        if (earthquakeEntity.getCurCountdown() <= 0) {
            timeView.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) startTimeView.getLayoutParams();
            params.setMargins(params.leftMargin, (int) TypedValueCompat.dpToPx(26.0F), params.rightMargin, params.bottomMargin);
            startTimeView.setLayoutParams(params);
        }

        // 设置背景
        EarthquakeViewStyler.setBackgroundByMagnitude(context, scrollView, tipsLayout, earthquakeEntity.getCurIntensity());

        // Made visible in every non-null case, after any margin change above.
        startTimeView.setVisibility(View.VISIBLE);

        // 设置级别UI
        EarthquakeViewStyler.setFeelingText(intensityView, earthquakeEntity.getCurIntensity());

        // 设置震级
        levelView.setText(String.valueOf(earthquakeEntity.getMagnitude()));

        // 设置震中地址信息
        centerAddressView.setText(earthquakeEntity.getEpicenter());

        // 设置地震源说明
        EarthquakeViewStyler.setSourceText(context, infoFromView, earthquakeEntity.getCurIntensity());

    }

}
