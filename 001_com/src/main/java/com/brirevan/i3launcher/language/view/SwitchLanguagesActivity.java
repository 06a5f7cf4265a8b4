package com.brirevan.i3launcher.language.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.i3launcher.LanguageListAdapter;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.SwitchLanguagesPresenter;
import com.brirevan.i3launcher.SwitchLanguagesView;
import com.brirevan.i3launcher.language.entity.LanguageEntity;

import java.util.ArrayList;

/**
 * 切换手表语言：列出可切换的语言，点选后进入确认页面
 */
public class SwitchLanguagesActivity extends BaseActivity<SwitchLanguagesView, SwitchLanguagesPresenter>
        implements SwitchLanguagesView {

    private RecyclerView recyclerView;
    private LanguageListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_languages);
        initView();
        initData();
    }

    @Override
    public SwitchLanguagesPresenter createPresenter() {
        return new SwitchLanguagesPresenter(this);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_language);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LanguageListAdapter();
        adapter.setOnItemClickListener((type, position, data) ->
                presenter.switchLanguage(data.getLanguageName(), data.getLanguageId()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        presenter.loadLanguages();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLanguages(ArrayList<LanguageEntity> languageEntities) {
        adapter.setLanguages(languageEntities);
    }

    @Override
    public void selectLanguage(int language) {
        adapter.selectLanguageById(language);
    }

    @Override
    public void finishView() {
        finish();
    }
}
