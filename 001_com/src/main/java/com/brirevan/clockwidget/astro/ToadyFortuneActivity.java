/*
 * Shows a fortune screen as the view side of a TodayFortunePresenter. onCreate sets the layout,
 * logs a click event with the current time and watch id, then checks a feature switch. When the
 * switch is on, it binds the views, starts the loading animation and asks the presenter to load;
 * when it is off, it only inflates a stub layout and leaves the fortune views unbound. The
 * presenter answers through showTodayFortune or showError, and showError inflates a retry layout
 * that calls the same presenter method again. The star row is rated from one result field, and the
 * description joins a sign name taken from the current dial with a date slot.
 */
package com.brirevan.clockwidget.astro;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.clockwidget.data.TodayFortune;
import com.brirevan.i3launcher.AppResources3;
import com.brirevan.i3launcher.AstroView;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.DialConfigManager;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.i3launcher.TodayFortunePresenter;
import com.brirevan.i3launcher.WallpaperBehavior;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.themelib.common.dial.DialConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ToadyFortuneActivity extends BaseActivity implements AstroView {

    /**
     * Taken from the loading view's background in bindViews. It stays null when the feature switch
     * is off, which is why onDestroy checks it.
     */
    private AnimationDrawable loadingAnimation;

    /**
     * Every view field below except loadFailLayout and moduleSwitchLayout is assigned only in
     * bindViews, so they are all null unless the feature switch was enabled.
     */
    private ScrollView scrollView;
    private TextView todayTipView;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private TextView todoView;
    private TextView notTodoView;
    private TextView luckColorView;
    private TextView luckNumView;
    private TextView descView;
    private RelativeLayout loadingLayout;
    /**
     * Inflated lazily from a ViewStub on the first showError and kept afterwards, because a stub
     * can be inflated only once.
     */
    private RelativeLayout loadFailLayout;
    private RelativeLayout moduleSwitchLayout;

    /**
     * Delegates to newFortunePresenter, so a subclass can override that method to supply another
     * TodayFortunePresenter; the casts in loadContent and showError require that type.
     */
    @Override
    public BasePresenter createPresenter() {
        return newFortunePresenter();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadContent looks up views and stubs in it.
        setContentView(AppResources3.LayoutIds.activity_astro);
        reportCurrentTime();
        loadContent();
    }

    private void reportCurrentTime() {
        // Formats local time with a 24-hour clock; for example, five past two in the afternoon
        // gives 14:05:00 in the HH:mm:ss part.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String watchId = WatchUtil.getWatchId();
        // An empty or null watch id is logged as the literal text null, so the event always
        // carries a value.
        WallpaperBehavior.logTodayFortuneClick(this, TextUtils.isEmpty(watchId) ? "null" : watchId, time);
    }

    private void loadContent() {
        // 2262: switch id of the today-fortune module
        if (FeatureSwitch2.isFeatureEnabled(this, 2262, true)) {
            // bindViews must run before the load request, because the presenter callbacks write
            // into the bound views and the loading animation.
            bindViews();
            ((TodayFortunePresenter) presenter).loadTodayFortune();
        } else {
            // With the switch off, the fortune views stay unbound and no load is requested.
            inflateModuleSwitch();
        }
    }

    private void inflateModuleSwitch() {
        // The guard keeps the stub from being inflated a second time, which a ViewStub does not
        // allow.
        if (moduleSwitchLayout == null) {
            moduleSwitchLayout = (RelativeLayout) ((ViewStub) findViewById(AppResources3.Ids.vs_module_switch)).inflate();
        }
    }

    private void bindViews() {
        scrollView = (ScrollView) findViewById(AppResources3.Ids.scroll_view);
        todayTipView = (TextView) findViewById(AppResources3.Ids.tv_today_tip);
        star1 = (ImageView) findViewById(AppResources3.Ids.iv_start_one);
        star2 = (ImageView) findViewById(AppResources3.Ids.iv_start_two);
        star3 = (ImageView) findViewById(AppResources3.Ids.iv_start_three);
        star4 = (ImageView) findViewById(AppResources3.Ids.iv_start_four);
        star5 = (ImageView) findViewById(AppResources3.Ids.iv_start_five);
        todoView = (TextView) findViewById(AppResources3.Ids.tv_today_todo);
        notTodoView = (TextView) findViewById(AppResources3.Ids.tv_today_not_todo);
        luckColorView = (TextView) findViewById(AppResources3.Ids.tv_today_luck_color);
        luckNumView = (TextView) findViewById(AppResources3.Ids.tv_today_luck_num);

        descView = (TextView) findViewById(AppResources3.Ids.tv_desc);
        loadingLayout = (RelativeLayout) findViewById(AppResources3.Ids.rl_loading);

        // The loading view's background must be an AnimationDrawable for this cast to succeed. The
        // animation starts at once, so loading shows until the presenter answers.
        loadingAnimation = (AnimationDrawable) findViewById(AppResources3.Ids.view_loading).getBackground();
        loadingAnimation.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null when the feature switch was off and bindViews never ran.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    public TodayFortunePresenter newFortunePresenter() {
        return new TodayFortunePresenter(this);
    }

    @Override
    public void showTodayFortune(TodayFortune todayFortune) {
        // Hides the loading view first. If an earlier attempt inflated the fail layout, it is
        // hidden too, so a successful retry replaces the error screen.
        showLoading(false);
        if (null != loadFailLayout) {
            loadFailLayout.setVisibility(View.GONE);
        }
        todayTipView.setText(todayFortune.getJrtx());
        todoView.setText(todayFortune.getQz());
        notTodoView.setText(todayFortune.getBz());
        luckColorView.setText(todayFortune.getXyys());
        luckNumView.setText(todayFortune.getXysz());

        // The rating is chosen by exact equality with pairs of localized weather strings, stepping
        // down by half a star from five full stars. A value matching none of them, null included,
        // falls through to a single star. For example, if zhys equals the weather_wind string,
        // stars one to four are full and the fifth is half.
        String zhys = todayFortune.getZhys();
        if (getString(AppResources3.StringIds.weather_cloudy).equals(zhys)
                || getString(AppResources3.StringIds.weather_fine).equals(zhys)) {
            star1.setImageResource(AppResources3.DrawableIds.ic_constellation_star);
            star2.setImageResource(AppResources3.DrawableIds.ic_constellation_star);
            star3.setImageResource(AppResources3.DrawableIds.ic_constellation_star);
            star4.setImageResource(AppResources3.DrawableIds.ic_constellation_star);
            star5.setImageResource(AppResources3.DrawableIds.ic_constellation_star);
        } else if (getString(AppResources3.StringIds.weather_lunar).equals(zhys)
                || getString(AppResources3.StringIds.weather_wind).equals(zhys)) {
            star1.setImageResource(AppResources3.DrawableIds.ic_constellation_star);
            star2.setImageResource(AppResources3.DrawableIds.ic_constellation_star);
            star3.setImageResource(AppResources3.DrawableIds.ic_constellation_star);
            star4.setImageResource(AppResources3.DrawableIds.ic_constellation_star);
            star5.setImageResource(AppResources3.DrawableIds.ic_constellation_star_half);
        } else if (getString(AppResources3.StringIds.weather_haze).equals(zhys)
                || getString(AppResources3.StringIds.weather_light_rain).equals(zhys)) {
            star1.setImageResource(AppResources3.DrawableIds.ic_constellation_star);
            star2.setImageResource(AppResources3.DrawableIds.ic_constellation_star);
            star3.setImageResource(AppResources3.DrawableIds.ic_constellation_star);
            star4.setImageResource(AppResources3.DrawableIds.ic_constellation_star);
            // Resource id 0 clears the image and leaves that star slot empty.
            star5.setImageResource(0);
        } else if (getString(AppResources3.StringIds.weather_moderate_rain).equals(zhys)
                || getString(AppResources3.StringIds.weather_shower).equals(zhys)) {
            star1.setImageResource(AppResources3.DrawableIds.ic_constellation_star);
            star2.setImageResource(AppResources3.DrawableIds.ic_constellation_star);
            star3.setImageResource(AppResources3.DrawableIds.ic_constellation_star);
            star4.setImageResource(AppResources3.DrawableIds.ic_constellation_star_half);
            star5.setImageResource(0);
        } else if (getString(AppResources3.StringIds.weather_heavy_rain).equals(zhys)
                || getString(AppResources3.StringIds.weather_thunder).equals(zhys)) {
            star1.setImageResource(AppResources3.DrawableIds.ic_constellation_star);
            star2.setImageResource(AppResources3.DrawableIds.ic_constellation_star);
            star3.setImageResource(AppResources3.DrawableIds.ic_constellation_star);
            star4.setImageResource(0);
            star5.setImageResource(0);
        } else if (getString(AppResources3.StringIds.weather_thundershower).equals(zhys)
                || getString(AppResources3.StringIds.weather_intense_fall).equals(zhys)) {
            star1.setImageResource(AppResources3.DrawableIds.ic_constellation_star);
            star2.setImageResource(AppResources3.DrawableIds.ic_constellation_star);
            star3.setImageResource(AppResources3.DrawableIds.ic_constellation_star_half);
            star4.setImageResource(0);
            star5.setImageResource(0);

        } else if (getString(AppResources3.StringIds.weather_light_snow).equals(zhys)
                || getString(AppResources3.StringIds.weather_moderate_snow).equals(zhys)) {
            star1.setImageResource(AppResources3.DrawableIds.ic_constellation_star);
            star2.setImageResource(AppResources3.DrawableIds.ic_constellation_star);
            star3.setImageResource(0);
            star4.setImageResource(0);
            star5.setImageResource(0);
        } else {
            star1.setImageResource(AppResources3.DrawableIds.ic_constellation_star);
            star2.setImageResource(0);
            star3.setImageResource(0);
            star4.setImageResource(0);
            star5.setImageResource(0);
        }
        // constellation_date is used as a format pattern with the slot as its argument, and the
        // result is appended right after the sign name with no separator.
        String slot = String.format(getString(AppResources3.StringIds.constellation_date), todayFortune.getSlot());
        descView.setText(getString(getConstellationNameRes()) + slot);
    }

    /**
     * Maps the current dial's source name to a sign-name string by case-sensitive prefix match
     * against each lowercased English sign name, checked from Aries onward. A missing dial gives
     * aries, and a name that matches none of the eleven prefixes gives pisces. For example,
     * leo_gold returns leo, while Leo_gold with a capital L matches nothing and returns pisces.
     */
    private int getConstellationNameRes() {
        DialConfigManager configManager = DialConfigManager.getInstance(this);
        DialConfig dialConfig = configManager.getCurrentDial();
        if (dialConfig == null) {
            return AppResources3.StringIds.aries;
        }
        final String sourceName = dialConfig.getSourceName();
        if (sourceName.startsWith("Aries".toLowerCase())) {
            return AppResources3.StringIds.aries;
        }
        if (sourceName.startsWith("Taurus".toLowerCase())) {
            return AppResources3.StringIds.taurus;
        }
        if (sourceName.startsWith("Gemini".toLowerCase())) {
            return AppResources3.StringIds.gemini;
        }
        if (sourceName.startsWith("Cancer".toLowerCase())) {
            return AppResources3.StringIds.cancer;
        }
        if (sourceName.startsWith("Leo".toLowerCase())) {
            return AppResources3.StringIds.leo;
        }
        if (sourceName.startsWith("Virgo".toLowerCase())) {
            return AppResources3.StringIds.virgo;
        }
        if (sourceName.startsWith("Libra".toLowerCase())) {
            return AppResources3.StringIds.libra;
        }
        if (sourceName.startsWith("Scorpio".toLowerCase())) {
            return AppResources3.StringIds.scorpio;
        }
        if (sourceName.startsWith("Sagittarius".toLowerCase())) {
            return AppResources3.StringIds.sagittarius;
        }
        if (sourceName.startsWith("Capricorn".toLowerCase())) {
            return AppResources3.StringIds.capricorn;
        }
        if (sourceName.startsWith("Aquarius".toLowerCase())) {
            return AppResources3.StringIds.aquarius;
        }

        return AppResources3.StringIds.pisces;
    }

    @Override
    public void showError() {
        showLoading(false);
        // Inflated only on the first failure; later failures just make the existing layout visible
        // again.
        if (null == loadFailLayout) {
            loadFailLayout = (RelativeLayout) ((ViewStub) findViewById(AppResources3.Ids.vs_load_fail)).inflate();

            loadFailLayout.findViewById(AppResources3.Ids.ll_retry_load).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry shows the loading view again before asking the presenter to load,
                    // and the next showTodayFortune or showError hides it.
                    showLoading(true);
                    ((TodayFortunePresenter) presenter).loadTodayFortune();
                }
            });
        }
        loadFailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Depends on loadingLayout and loadingAnimation, which bindViews assigns only when the feature
     * switch is enabled.
     */
    private void showLoading(boolean isShow) {
        if (isShow) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingAnimation.start();
        } else {
            loadingAnimation.stop();
            loadingLayout.setVisibility(View.GONE);
        }
    }
}
