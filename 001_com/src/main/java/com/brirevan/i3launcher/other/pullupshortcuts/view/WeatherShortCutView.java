/*
 * Shows a pull-up weather shortcut card with city, current temperature, high/low range, a flipper
 * that cycles detail texts, and an optional background image; clicking it reports the event and
 * opens the weather app. Data arrives through the WeatherServiceImpl singleton: getWeatherData
 * registers weatherListener and binds the service, and the callback stamps lastUpdateTime, then
 * posts showWeatherInfo to the main thread, which clears the updatingWeather guard. A refresh
 * happens when the view becomes visible and either the static cityChanged flag is set or 15
 * minutes have passed. Detaching unregisters the listener and resets the guard.
 */
package com.brirevan.i3launcher.other.pullupshortcuts.view;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.common.widget.viewanim.ViewFlipper;
import com.brirevan.i3launcher.HandlerUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.SystemBehaviorReporter;
import com.brirevan.i3launcher.ShortcutViewCanShowUtils;
import com.brirevan.i3launcher.SystemPropertyHelper;
import com.brirevan.i3launcher.WeatherListener;
import com.brirevan.i3launcher.WeatherServiceImpl;
import com.brirevan.i3launcher.other.pullupshortcuts.WeatherCityChangeReceiver;
import com.brirevan.initservice.weather.WeatherCodeHelper;
import com.brirevan.weather.module.weather.service.aidl.WeatherEntity;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class WeatherShortCutView extends BaseShortCutView {
    public WeatherShortCutView(Context context) {
        this(context, null);
    }

    public WeatherShortCutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public static final String TAG = "WeatherShortCutView";
    private static final String LOG_TAG = "WeatherShortCutView";
    /**
     * Matches either an ASCII comma or a full-width comma, so a text "A,B，C" splits into three
     * flipper items.
     */
    private static final String SEPARATOR_PATTERN = "[,，]";

    private ViewFlipper flipper;
    private TextView cityView;
    private TextView temperatureView;
    private TextView highLowView;
    private ImageView weatherIconView;

    /**
     * Last state passed to onVisibleChanged, replayed when the window regains focus.
     */
    private boolean visible;
    private Resources resources;
    private LayoutInflater inflater;
    private Context context;

    public WeatherShortCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setViewState(0);
        resources = getResources();
        inflater = LayoutInflater.from(context);
        setBackgroundResource(R.drawable.bg_pull_up_weather_shortcut);
        // Inflates with this view as root and attaches it, so the findViewById lookups below only
        // work after this call.
        inflater.inflate(R.layout.layout_weather_shortcut, this);
        cityView = findViewById(R.id.tv_city);
        temperatureView = findViewById(R.id.tv_temperature);
        highLowView = findViewById(R.id.tv_high_low_temperature);
        weatherIconView = findViewById(R.id.iv_weather);
        flipper = findViewById(R.id.vf_weather_alarm);
        // New items slide in from the bottom while the old one leaves at the top.
        flipper.setInAnimation(context, R.anim.bottom_in);
        flipper.setOutAnimation(context, R.anim.top_out);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemBehaviorReporter.reportQuickQueryWeather(context);
                showContentView();
            }
        });
        // A single startup tip fills the flipper until weather arrives; with one child the flipper
        // does not start, since every start is gated on more than one child.
        TextView startupTipsTextView = (TextView) inflater.inflate(R.layout.item_weather_shortcut_info, flipper, false);
        startupTipsTextView.setText(R.string.weather_start);
        flipper.addView(startupTipsTextView);
    }

    @Override
    public String getShortcutName() {
        return context.getString(R.string.weather);
    }

    @Override
    public View getAddSubImageView() {
        Logger.info("BaseShortCutView", "weather initSubAddView...");
        return findViewById(R.id.view_add_sub);
    }

    @Override
    public View getContentView() {
        return findViewById(R.id.view_added);
    }

    @Override
    public boolean isShortcutEnabled() {
        // Enabled only when the utility reports the weather app as installed.
        return ShortcutViewCanShowUtils.isWeatherInstalled();
    }

    private void showContentView() {
        // Launches an explicit package and activity class rather than an action.
        launchShortcut("com.brirevan.weather", "com.brirevan.weather.module.weather.view.activity.Weather4GActivity");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow nulls this field, so a re-attached view looks the icon up again
        // before any image load can use it.
        if (weatherIconView == null) {
            weatherIconView = findViewById(R.id.iv_weather);
        }
        // Attaching counts as becoming visible, which may start a refresh.
        onVisibleChanged(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (weatherIconView != null) {
            // Clears Glide work tied to the icon before dropping it; the load callback checks this
            // field for null, so late results are ignored.
            Glide.with(context.getApplicationContext()).clear(weatherIconView);
            weatherIconView = null;
        }
        WeatherServiceImpl.getInstance(context).removeListener(weatherListener);
        // Resetting the guard lets the next attach fetch again even if a pending callback never
        // arrives.
        updatingWeather = false;
        onVisibleChanged(false);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Overrides whatever size the caller asked for: full width and a fixed dp_78 height,
        // written into the caller's params object.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = getResources().getDimensionPixelOffset(R.dimen.dp_78);
        super.setLayoutParams(params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining focus resumes per the stored visible flag; losing focus only stops flipping
        // and leaves that flag unchanged.
        if (hasWindowFocus) {
            onVisibleChanged(visible);
        } else {
            flipper.stopFlipping();
        }
    }

    /**
     * Called on the main thread from the listener's posted Runnable. Each temperature parse has
     * its own try, so a non-numeric current value still lets high/low update, and a failed field
     * keeps its previous text.
     */
    private void showWeatherInfo(WeatherEntity weather) {
        String city = weather.getCityName();
        cityView.setText(city);
        String weatherType = weather.getCode();

        String todayTemperature = weather.getTemperature();
        try {
            int todayTemperatureValue = Integer.parseInt(todayTemperature);
            temperatureView.setText(resources.getString(R.string.today_temperature_format, todayTemperatureValue));
        } catch (Exception e) {
            Logger.error(LOG_TAG, "showWeatherInfo:", e);
        }

        try {
            String highTemperature = weather.getHigh();
            String lowTemperature = weather.getLow();
            int highTemperatureValue = Integer.parseInt(highTemperature);
            int lowTemperatureValue = Integer.parseInt(lowTemperature);
            highLowView.setText(resources.getString(R.string.today_high_low_temperature_format, highTemperatureValue, lowTemperatureValue));
        } catch (Exception e) {
            Logger.error(LOG_TAG, "showWeatherInfo:", e);
        }

        String text = weather.getText();
        String airQuality = weather.getAirQuality();
        // Collects up to two sources: the text, falling back to air quality when the text is
        // empty, then the weather text.
        List<String> infos = CollectionUtils2.nonNullList(CollectionUtils2.listOfNonNull(new String[]{TextUtils.isEmpty(text) ? airQuality : text, weather.getWeatherText()}), true);
        // Stops before removing children so the flipper is not animating views being discarded;
        // the list is rebuilt from scratch, replacing the startup tip.
        flipper.stopFlipping();
        flipper.removeAllViews();
        for (String infoGroup : infos) {
            // Each source yields one view per comma-separated part, e.g. sources "A,B" and "C"
            // give three views.
            String[] detailInfoArr = infoGroup.split(SEPARATOR_PATTERN);
            for (String detailInfo : detailInfoArr) {
                TextView infoView = (TextView) inflater.inflate(R.layout.item_weather_shortcut_info, flipper, false);
                infoView.setText(detailInfo);
                flipper.addView(infoView);
            }
        }
        // Flipping needs at least two items; a single item stays static.
        if (flipper.getChildCount() > 1) {
            flipper.startFlipping();
        }
        // The background is loaded only if either system property is true; otherwise the method
        // returns after the text fields are set, leaving the icon untouched.
        boolean hasLocationPower = SystemPropertyHelper.getBoolean("persist.sys.bindstatus", false) || SystemPropertyHelper.getBoolean("persist.sys.cta.permission", false);
        if (!hasLocationPower) {
            Logger.debug(LOG_TAG, "未授权，不加载天气背景图");
            return;
        }
        // Maps the weather code from the entity to the background image source passed to Glide.
        String weatherShortcutBackground = WeatherCodeHelper.getWeatherShorCutBackground(weatherType);
        RequestOptions options = new RequestOptions().placeholder(R.drawable.weather_null);
        if (context != null && !TextUtils.isEmpty(weatherShortcutBackground) && options != null && weatherIconView != null) {
            // Uses the application context and a SimpleTarget, so the drawable is set by hand in
            // the callback rather than bound to the view.
            Glide.with(context.getApplicationContext()).load(weatherShortcutBackground).apply(options).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(final Drawable drawable, Transition<? super Drawable> transition) {
                    // Re-checked because the view may have been detached, and the field nulled,
                    // while the image loaded.
                    if (context != null && weatherIconView != null) {
                        weatherIconView.setImageDrawable(drawable);
                    }
                }
            });
        }
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        // A GONE view ignores the change entirely, without even recording it in visible.
        if (getVisibility() == View.GONE) {
            return;
        }
        this.visible = visible;
        if (!visible) {
            boolean isFlipping = flipper.isFlipping();
            flipper.stopFlipping();
            Logger.debug(LOG_TAG, "enter:isFlipping=" + isFlipping);
            return;
        }
        if (flipper.getChildCount() > 1) {
            flipper.startFlipping(false);
        }
        // Flipping resumes on every visible change, but data is fetched only when
        // shouldRefreshWeather allows it.
        if (shouldRefreshWeather()) {
            getWeatherData();
        }
    }

    /**
     * The city-change flag is static and consumed on read, so only the first check after a change
     * returns true through it. Otherwise the 15-minute interval decides; lastUpdateTime starts at
     * 0, so the first check after construction always passes.
     */
    private boolean shouldRefreshWeather() {
        Logger.debug(LOG_TAG, "isRefreshData =" + WeatherCityChangeReceiver.cityChanged);
        if (WeatherCityChangeReceiver.cityChanged) {
            WeatherCityChangeReceiver.cityChanged = false;
            return true;
        }
        long current = System.currentTimeMillis();
        long interval = current - lastUpdateTime;
        Logger.debug(LOG_TAG, "update:interval=" + interval + " result " + (interval >= UPDATE_INTERVAL));
        return interval >= UPDATE_INTERVAL;
    }

    private void getWeatherData() {
        // Prevents a second listener registration and service bind while a load is still pending.
        if (updatingWeather) {
            Logger.debug(LOG_TAG, "getWeatherData() -> return cause isUpdatingWeatherData");
            return;
        }
        updatingWeather = true;
        WeatherServiceImpl.getInstance(context).addListener(weatherListener, false);
        WeatherServiceImpl.getInstance(context).bindWeatherService();
    }

    private IntentFilter cityChangeFilter;
    private WeatherCityChangeReceiver cityChangeReceiver;
    /**
     * 15 minutes, i.e. 900000 ms between refreshes.
     */
    private static final long UPDATE_INTERVAL = TimeUnit.MINUTES.toMillis(15);
    private long lastUpdateTime;
    /**
     * Volatile so writes from the service callback path and the main thread are seen by each
     * other.
     */
    private volatile boolean updatingWeather = false;
    private WeatherListener.WeatherCallback weatherListener = new WeatherListener.WeatherCallback() {
        @Override
        public void onWeatherLoaded(final WeatherEntity weatherEntity) {
            Logger.debug(LOG_TAG, "onUpdateWeather:weatherEntity=" + weatherEntity);
            // Stamped before the UI post, so the load counts as fresh even before it is displayed.
            lastUpdateTime = System.currentTimeMillis();
            HandlerUtil.postOnMain(new Runnable() {
                @Override
                public void run() {
                    showWeatherInfo(weatherEntity);
                    // The guard is cleared only after the data is shown, so a new fetch cannot
                    // start mid-update.
                    updatingWeather = false;
                }
            });
        }

        @Override
        public void onRefresh() {
        }
    };
}
