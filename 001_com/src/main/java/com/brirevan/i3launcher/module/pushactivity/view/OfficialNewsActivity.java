/*
 * Displays an official or third-party pushed notice from intent extras and closes when its confirm
 * button is tapped. initData resets all fields and fills them from the extras, and initView pushes
 * them into the views. setupNews runs both, plus a push-click event, on first creation and again
 * for each new intent delivered to a running instance. The notice type decides how the content
 * JSON is parsed: type 54, which is also the default, uses ImOfficialNewsData, and any other type
 * uses ImPushPlatformOfficialNewsData.
 */
package com.brirevan.i3launcher.module.pushactivity.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.ChoiceListPresenter;
import com.brirevan.i3launcher.ChoiceListView;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.module.im.bean.ImOfficialNewsData;
import com.brirevan.i3launcher.module.im.bean.ImPushPlatformOfficialNewsData;
import com.brirevan.initservice.behavior.MonitorBehavior;
import com.brirevan.utils.encode.JSONUtil;

public class OfficialNewsActivity extends BaseActivity implements
    ChoiceListView {

    private static final String TAG = "OfficialNewsActivity";

    /**
     * Stays 0 when the parsed content has no id. This value is what the push-click and I-know
     * events report.
     */
    private int newsId = 0;
    private String newsTitle;
    private String newsTime;
    private String newsContent;
    private String buttonText;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * 创建Presenter
     * @return presenter
     */
    public ChoiceListPresenter newPresenter() {
        return new ChoiceListPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_news);
        setupNews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that getIntent in initData reads the new extras instead of those
        // of the first launch.
        setIntent(intent);
        setupNews();
    }

    private void setupNews() {
        initData();
        initView();
        // Sent after initData, so it carries the id just parsed, or 0.
        MonitorBehavior.clickOfficialPush(this, newsId);
    }

    @Override
    public void initData() {
        // Reset so values from an earlier intent do not carry over into a notice that lacks them;
        // newsTitle becomes null and the other fields become empty text.
        newsId = 0;
        newsTitle = null;
        newsTime = "";
        newsContent = "";
        buttonText = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing type key counts as 54.
            int type = extras.getInt("push.data.official.news.type", 54);
            String time = extras.getString("push.data.official.news.time");
            Logger.debug(TAG, "initData time: " + time);
            String txt = extras.getString("push.data.official.news.buttontext");
            // An empty time or button text keeps the empty default set above.
            if (!TextUtils.isEmpty(time)) {
                newsTime = time;
            }
            if (!TextUtils.isEmpty(txt)) {
                buttonText = txt;
            }
            String jsonStr = extras.getString("push.data.official.news.content");
            // Without content JSON only the time and button text are shown; the title and content
            // stay empty and newsId stays 0.
            if (!TextUtils.isEmpty(jsonStr)) {
                if (type == 54) {// 官方新闻
                    ImOfficialNewsData officialNews = JSONUtil.fromJSON(jsonStr, ImOfficialNewsData.class);
                    if (officialNews != null) {
                        this.newsTitle = getString(R.string.string_official_news);
                        // An activity title "A" and content "B" display as "A" and "B" on two
                        // lines.
                        this.newsContent = officialNews.getActivityTitle() + "\n" + officialNews.getContent();
                        Integer id = officialNews.getId();
                        if (id != null) {
                            newsId = id;
                        }
                    }
                } else {// 三方公告
                    ImPushPlatformOfficialNewsData pushPlatformOfficialNews = JSONUtil.fromJSON(jsonStr, ImPushPlatformOfficialNewsData.class);
                    if (pushPlatformOfficialNews != null) {
                        Integer pushId = pushPlatformOfficialNews.getPushId();
                        if (pushId != null) {
                            // The see event is sent only when the notice has a push id, and again
                            // each time the notice is set up.
                            MonitorBehavior.pushPlatformSeeEvent(this, pushId);
                        }

                        // Third-party notices take their title from the content instead of the
                        // fixed string resource.
                        this.newsTitle = pushPlatformOfficialNews.getPrimaryTitle();
                        this.newsContent = pushPlatformOfficialNews.getMsgContent();
                        Integer id = pushPlatformOfficialNews.getPushId();
                        if (id != null) {
                            newsId = id;
                        }
                        // Replaces any button text from the extras, even when the content's value
                        // is null.
                        buttonText = pushPlatformOfficialNews.getButtonText();
                    }
                }
            }
        }
    }

    @Override
    public void initView() {
        TextView title = (TextView) findViewById(R.id.tv_official_news_title);
        TextView time = (TextView) findViewById(R.id.tv_official_news_time);
        TextView content = (TextView) findViewById(R.id.tv_official_news_content);
        TextView iKnow = (TextView) findViewById(R.id.tv_official_news_i_know);
        // initView runs again on every new intent, looking up the same views and resetting their
        // text.
        iKnow.setOnClickListener(iKnowListener);
        title.setText(newsTitle);
        time.setText(newsTime);
        content.setText(newsContent);
        iKnow.setText(buttonText);
        // Lets long content scroll inside its TextView.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * This field initializer runs when the activity is constructed, before onCreate, so the
     * listener exists when initView attaches it; it reacts only to the I-know view's id.
     */
    private View.OnClickListener iKnowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_official_news_i_know:
                    MonitorBehavior.clickIKnow(OfficialNewsActivity.this, newsId);
                    finish();
                    break;
            }
        }
    };

}
