package com.brirevan.ui.widget.privacy.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 设置类页面的基类：子类给出布局，按 id 给条目设置点击
 */
public abstract class AbstractSettingActivity extends Activity {

    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    public void setItemClickListener(int id, View.OnClickListener listener) {
        View item = findViewById(id);
        if (item != null) {
            item.setOnClickListener(listener);
        }
    }
}
