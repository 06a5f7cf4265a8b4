package com.brirevan.i3launcher.language.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.SwitchLanguageConfirmPresenter;
import com.brirevan.i3launcher.SwitchLanguageConfirmView;

/**
 * 确认切换手表语言：确认后由 presenter 切换，取消则关闭
 */
public class SwitchLanguageConfirmActivity extends BaseActivity<SwitchLanguageConfirmView, SwitchLanguageConfirmPresenter>
        implements SwitchLanguageConfirmView {

    private static final String EXTRA_SHOW_NAME = "showName";
    private static final String EXTRA_LANGUAGE_NAME = "languageName";

    public static void start(Context context, String showName, String languageName) {
        Intent intent = new Intent(context, SwitchLanguageConfirmActivity.class);
        intent.putExtra(EXTRA_SHOW_NAME, showName);
        intent.putExtra(EXTRA_LANGUAGE_NAME, languageName);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_language_confirm);
        initView();
        initData();
    }

    @Override
    public SwitchLanguageConfirmPresenter createPresenter() {
        return new SwitchLanguageConfirmPresenter();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_switch_language_content)).setText(
                getString(R.string.switch_language_confirm, getIntent().getStringExtra(EXTRA_SHOW_NAME)));
        findViewById(R.id.btn_switch_language_confirm).setOnClickListener(
                v -> presenter.confirmSwitch(getIntent().getStringExtra(EXTRA_LANGUAGE_NAME)));
        findViewById(R.id.btn_switch_language_cancel).setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
