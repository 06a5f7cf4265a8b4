/*
 * Shows the power key's short-press and long-press settings as two rows. Each row has its title,
 * the name of the stored option and an arrow that opens the matching picker screen. The providers
 * are created before initView because the rows take their titles from them. Summaries are filled
 * in onResume rather than at creation, so a choice made on a picker shows as soon as the user
 * returns.
 */
package com.brirevan.i3launcher.module.key.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.PowerClickOptions;
import com.brirevan.i3launcher.PowerFuncOptions;
import com.brirevan.i3launcher.PowerOptionSource;
import com.brirevan.i3launcher.R;
import com.brirevan.ui.widget.item.clickScale.RightIconItemWithExtraInfo;

/**
 * 功能: 电源按键设置页面
 */
public class PowerKeySettingActivity extends BaseActivity {
    private static final String TAG = "PowerKeySettingActivity";
    /**
     * The short-press option source, used for both the row title and the summary text.
     */
    private PowerOptionSource shortPressProvider;

    private PowerOptionSource longPressProvider;

    private TextView shortPressSummary;
    private TextView longPressSummary;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_key_setting);

        // Both providers must exist before initView, which reads their title resources.
        longPressProvider = new PowerFuncOptions();
        shortPressProvider = new PowerClickOptions();

        initView();
        initData();
    }

    @Override protected void onResume() {
        // Runs after onCreate and on every return to this screen. By then initView has set the
        // summary views, so they show the latest stored types.
        super.onResume();
        refreshShortPressSummary();
        refreshLongPressSummary();
    }

    /**
     * Binds the short-press row: a click opens PowerKeyShortPressFunctionActivity, and the row's
     * extra text view becomes the summary target.
     */
    private void initShortPressItem() {
        RightIconItemWithExtraInfo itemShortPress =
                (RightIconItemWithExtraInfo) findViewById(R.id.lii_short_press);
        itemShortPress.setClickListener(new RightIconItemWithExtraInfo.ClickListener() {
            @Override public void onClick(View view) {
                startActivity(new Intent(PowerKeySettingActivity.this, PowerKeyShortPressFunctionActivity.class));
            }
        });
        itemShortPress.getImageView().setBackgroundResource(R.drawable.next_icon);
        itemShortPress.getTvTitle().setText(shortPressProvider.getTitleRes());

        shortPressSummary = itemShortPress.getTvExtra();
    }

    /**
     * Works like the short-press row, using PowerFuncOptions and
     * PowerKeyLongPressFunctionActivity.
     */
    private void initLongPressItem() {
        RightIconItemWithExtraInfo itemLongPress =
                (RightIconItemWithExtraInfo) findViewById(R.id.lii_long_press);
        itemLongPress.setClickListener(new RightIconItemWithExtraInfo.ClickListener() {
            @Override public void onClick(View view) {
                startActivity(new Intent(PowerKeySettingActivity.this, PowerKeyLongPressFunctionActivity.class));
            }
        });
        itemLongPress.getImageView().setBackgroundResource(R.drawable.next_icon);
        itemLongPress.getTvTitle().setText(longPressProvider.getTitleRes());

        longPressSummary = itemLongPress.getTvExtra();
    }

    /**
     * 刷新短按的显示内容
     */
    private void refreshShortPressSummary() {
        // Looks up the display name of the currently stored short-press type.
        String name = shortPressProvider.getOptionName(this, shortPressProvider.getType());
        shortPressSummary.setText(name);
    }

    /**
     * 刷新长按的显示内容
     */
    private void refreshLongPressSummary() {
        // Looks up the display name of the currently stored long-press type.
        String name = longPressProvider.getOptionName(this, longPressProvider.getType());
        longPressSummary.setText(name);
    }

    @Override public BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override public void initView() {
        ((TextView) findViewById(R.id.tv_setting_item_title)).setText(R.string
                .title_power_key_setting);
        initShortPressItem();
        initLongPressItem();
    }

    @Override public void initData() {

    }
}
