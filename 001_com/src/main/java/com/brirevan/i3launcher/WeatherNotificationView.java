/*
 * Builds a clickable weather card from one WeatherEntity: a background image, the condition text,
 * the city, and the current, low and high temperatures drawn as sign, tens and ones digit images.
 * createView inflates and fills the view in one pass. A tap calls openWeatherApp, which starts the
 * weather activity if it resolves and then asks the MomentRouter service to show a text. The
 * entity is fixed at construction, so new data needs a new instance.
 */
package com.brirevan.i3launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brirevan.initservice.weather.TemperatureHelper;
import com.brirevan.initservice.weather.WeatherCodeHelper;
import com.brirevan.weather.module.weather.service.aidl.WeatherEntity;

public class WeatherNotificationView {

    private Context context;
    private static final String TAG = "WeatherNotification";
    private WeatherEntity weatherEntity;

    public WeatherNotificationView(Context context, WeatherEntity weatherEntity) {
        this.context = context;
        this.weatherEntity = weatherEntity;
    }

    public View createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.item_weather_notification, parent, false);
        // The background image is loaded only when either system property is true. Otherwise
        // iv_weather is left as the layout set it.
        if (SystemPropertyHelper.getBoolean("persist.sys.bindstatus", false)
                || SystemPropertyHelper.getBoolean("persist.sys.cta.permission", false)) {
            ImageView ivWeather = rootView.findViewById(R.id.iv_weather);
            // The String result is passed to Glide's load, and the cloudy placeholder shows while
            // the load is pending.
            String iconUrl = WeatherCodeHelper.getBackgroundDrawableIdByWeatherCode(weatherEntity.getCode());
            RequestOptions options = new RequestOptions().
                    placeholder(R.drawable.screen_weather_bg_cloudy);
            Glide.with(context)
                    .load(iconUrl)
                    .apply(options)
                    .into(ivWeather);
        }

        TextView tvWeather = rootView.findViewById(R.id.tv_weather);
        String text = weatherEntity.getText();
        String airQuality = weatherEntity.getAirQuality();
        // Falls back to the air-quality text when the condition text is null or empty.
        tvWeather.setText(TextUtils.isEmpty(text) ? airQuality : text);

        TextView tvCity = rootView.findViewById(R.id.tv_city);
        tvCity.setText(weatherEntity.getCityName());
        ImageView minus = rootView.findViewById(R.id.iv_today_temperature_minus);
        ImageView decade = rootView.findViewById(R.id.iv_today_temperature_decade);
        ImageView bit = rootView.findViewById(R.id.iv_today_temperature_bit);
        // Integer.parseInt throws NumberFormatException on null or non-numeric text such as
        // "23.5". Nothing here catches it, so createView fails.
        int currentTemperature = Integer.parseInt(weatherEntity.getTemperature());
        minus.setVisibility(currentTemperature < 0 ? View.VISIBLE : View.GONE);
        // Splits the magnitude into digits. For -7 the tens digit is 0 and hidden, the ones digit
        // is 7, and the minus shows. For 23 the digits are 2 and 3. Values over 99 give a tens
        // value above 9.
        int currentTemperature10 = Math.abs(currentTemperature) / 10;
        int currentTemperature1 = Math.abs(currentTemperature) % 10;
        decade.setVisibility(currentTemperature10 == 0 ? View.GONE : View.VISIBLE);
        // The tens image is set even when it is hidden. The current temperature uses big digit
        // images, while low and high use small ones.
        decade.setImageResource(TemperatureHelper.getTemperatureBigImage(currentTemperature10));
        bit.setImageResource(TemperatureHelper.getTemperatureBigImage(currentTemperature1));

        ImageView todayTemperatureHighMinus = rootView.findViewById(R.id.iv_today_temperature_high_minus);
        ImageView todayTemperatureHighDecade = rootView.findViewById(R.id.iv_today_temperature_high_decade);
        ImageView todayTemperatureHighBit = rootView.findViewById(R.id.iv_today_temperature_high_bit);
        ImageView lowTemperatureLowMinus = rootView.findViewById(R.id.iv_today_temperature_low_minus);
        ImageView todayTemperatureLowDecade = rootView.findViewById(R.id.iv_today_temperature_low_decade);
        ImageView todayTemperatureLowBit = rootView.findViewById(R.id.iv_today_temperature_low_bit);
        // Low and high repeat the same sign and digit split as the current temperature, with the
        // same parse failure on non-numeric text.
        int lowTemperature = Integer.parseInt(weatherEntity.getLow());
        lowTemperatureLowMinus.setVisibility(lowTemperature < 0 ? View.VISIBLE : View.GONE);
        int lowTemperature10 = Math.abs(lowTemperature) / 10;
        int lowTemperature1 = Math.abs(lowTemperature) % 10;

        todayTemperatureLowDecade.setVisibility(lowTemperature10 == 0 ? View.GONE : View.VISIBLE);
        todayTemperatureLowDecade.setImageResource(TemperatureHelper.getTemperatureSmallImage(lowTemperature10));
        todayTemperatureLowBit.setImageResource(TemperatureHelper.getTemperatureSmallImage(lowTemperature1));

        int highTemperature = Integer.parseInt(weatherEntity.getHigh());
        todayTemperatureHighMinus.setVisibility(highTemperature < 0 ? View.VISIBLE : View.GONE);
        int highTemperature10 = Math.abs(highTemperature) / 10;
        int highTemperature1 = Math.abs(highTemperature) % 10;
        todayTemperatureHighDecade.setVisibility(highTemperature10 == 0 ? View.GONE : View.VISIBLE);
        todayTemperatureHighDecade.setImageResource(TemperatureHelper.getTemperatureSmallImage(highTemperature10));
        todayTemperatureHighBit.setImageResource(TemperatureHelper.getTemperatureSmallImage(highTemperature1));

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWeatherApp();
            }
        });
        return rootView;
    }
    /**
     * Targets one explicit activity with MAIN and LAUNCHER. resolveActivity returns null when that
     * activity is not installed, so startActivity is skipped instead of throwing
     * ActivityNotFoundException.
     */
    private void openWeatherApp() {
        final ComponentName name = new ComponentName("com.brirevan.weather", "com.brirevan.weather.module.weather.view.activity.Weather4GActivity");// 包名 类名
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setComponent(name);
        intent.setPackage("com.brirevan.weather");
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent,
                0);
        if (resolveInfo!=null) {
            context.startActivity(intent);
        }
        // Runs whether or not the activity was started, and only if the router returned a service.
        MomentRouter service = RouterFactory.getService(MomentRouter.class);
        if(service!=null) {
            service.showText("jump to com.brirevan.weather");
        }
    }

}
