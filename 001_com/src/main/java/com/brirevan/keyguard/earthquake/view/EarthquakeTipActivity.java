/*
 * Shows an earthquake detail text passed in the launching Intent and an information source read
 * from shared storage, with a button that closes the page. loadData must run before initViews
 * because initViews reads both fields it fills.
 */
package com.brirevan.keyguard.earthquake.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.StringUtil2;
import com.brirevan.ui.widget.button.LongHollowButton;
import com.brirevan.utils.storage.SharedManager;

/**
 * 地震提示详情页
 */
public class EarthquakeTipActivity extends Activity {

    // 地震具体信息
    private String earthquakeDetail;

    // 信息来源
    private String infoSource;

    // 地震信息详情
    private TextView detailView;
    // 信息来源
    private TextView infoFromView;
    // 知道按钮
    private LongHollowButton knowButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources14.LayoutRes.layout_earthquake_tip);
        loadData();
        initViews();
    }

    // 初始化控件
    private void initViews() {
        detailView = (TextView) findViewById(AppResources14.IdRes.tv_earthquake_detail);
        infoFromView = (TextView) findViewById(AppResources14.IdRes.tv_earthquake_info_from);
        knowButton = (LongHollowButton) findViewById(AppResources14.IdRes.btn_i_know);

        // 信息来源为空时隐藏来源控件
        if (StringUtil2.isEmpty(infoSource)) {
            infoFromView.setVisibility(View.GONE);
        }

        detailView.setText(earthquakeDetail);

        // The field is overwritten with the formatted sentence, so after this line infoSource no
        // longer holds the raw stored value.
        infoSource = String.format(getApplicationContext().getString(AppResources14.StringRes.earthquake_info_source), infoSource);
        infoFromView.setText(infoSource);

        knowButton.getTv().setText(AppResources14.StringRes.i_know);
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Falls back to an empty string when nothing is stored under this key, which is the case
        // initViews hides.
        infoSource = SharedManager.getInstance(getApplicationContext()).getString("signature", "");
        // getStringExtra returns null when the Intent carries no extra under this key.
        earthquakeDetail = getIntent().getStringExtra("earthquake_detail");
    }
}
