/*
 * Shows a pushed two-option vote parsed from link_user_content into a ContentVote, with support
 * and oppose buttons labelled from that content. A tap records feedback, opens ResultActivity with
 * the chosen option's tip, and closes this screen. MonitorBehavior also receives open and duration
 * events, plus a quit event when no option was chosen.
 */
package com.brirevan.i3launcher.module.pushactivity.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.module.pushactivity.bean.ContentVote;
import com.brirevan.initservice.behavior.MonitorBehavior;
import com.brirevan.utils.encode.JSONUtil;

public class LinkUserVoteActivity extends Activity implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private TextView opposeButton;
    private TextView supportButton;

    private String title;
    private ContentVote voteContent;
    /**
     * Cleared on any vote tap, so onDestroy reports a quit only when the screen closes without a
     * choice.
     */
    private boolean shouldReportQuit = true;
    /**
     * Set after bindViews, so the duration excludes view setup.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_user_vote);

        parseIntent();
        bindViews();
        startTime = System.currentTimeMillis();
    }

    private void parseIntent() {
        title = getIntent().getStringExtra("link_user_title");
        String content = getIntent().getStringExtra("link_user_content");
        Logger.info("LinkUserVoteActivity", "link user vote string content = " + content);

        // Empty or missing content leaves voteContent null, which bindViews turns into an
        // immediate finish.
        if (!TextUtils.isEmpty(content)) {
            voteContent = JSONUtil.fromJSON(content, ContentVote.class);
        }
    }

    private void bindViews() {
        // Finishing here also means onDestroy sends no events, since voteContent stays null.
        if (voteContent == null) {
            finish();
            return;
        }

        if (TextUtils.isEmpty(title)) {
            Logger.info("LinkUserVoteActivity", "subtitle is empty!");
            title = getResources().getString(R.string.string_new_official_news);
        }

        Logger.info("LinkUserVoteActivity", "link user vote bean content = " + voteContent);
        supportButton = (TextView) findViewById(R.id.btn_support);
        opposeButton = (TextView) findViewById(R.id.btn_oppose);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);

        titleView.setText(title);
        contentView.setText(voteContent.getQuestion());
        // The content must carry both options; their text labels the two buttons.
        supportButton.setText(voteContent.getSupport().getText());
        opposeButton.setText(voteContent.getOppose().getText());

        opposeButton.setOnClickListener(this);
        supportButton.setOnClickListener(this);

        MonitorBehavior.openLinkUser(this, voteContent.getId());
    }

    @Override
    public void onClick(View view) {
        // The intent is built first so attachVoteResult can put the chosen tip into it before it
        // is started.
        Intent intent = new Intent(this, ResultActivity.class);
        attachVoteResult(view, intent);
        startActivity(intent);

        // Cleared before finish so the onDestroy that follows reports the duration but no quit.
        shouldReportQuit = false;
        finish();
    }

    @Override
    protected void onDestroy() {
        if (voteContent != null) {
            MonitorBehavior.durationLinkUser(this, voteContent.getId(), System.currentTimeMillis() - startTime);
            if (shouldReportQuit) {
                MonitorBehavior.quitLinkUser(this, voteContent.getId());
            }
        }
        super.onDestroy();
    }

    /**
     * Support reports the content's score and oppose reports 0; for example, with a score of 5 a
     * support tap sends 5 and an oppose tap sends 0. Only the two vote buttons get this listener,
     * so no other view id reaches this method.
     */
    private void attachVoteResult(View view, Intent intent) {
        switch (view.getId()) {
            case R.id.btn_support:
                intent.putExtra(ResultActivity.EXTRA_LINK_USER_RESULT,
                        voteContent.getSupport().getTip());
                MonitorBehavior.feedbackLinkUser(this, voteContent.getId(),
                        voteContent.getSupport().getText(), voteContent.getScore());
                break;
            case R.id.btn_oppose:
                intent.putExtra(ResultActivity.EXTRA_LINK_USER_RESULT,
                        voteContent.getOppose().getTip());
                MonitorBehavior.feedbackLinkUser(this, voteContent.getId(),
                        voteContent.getOppose().getText(), 0);
                break;
            default:
                break;
	    }
    }
}
