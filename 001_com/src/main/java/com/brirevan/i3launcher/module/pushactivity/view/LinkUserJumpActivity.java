/*
 * Shows a pushed link-user prompt whose JSON content is parsed into a ContentJump, and fills in
 * the title, question and button text. On a button tap it sends the user to a destination chosen
 * by the jump code. Known codes map to fixed package and activity pairs; code 2 opens a home
 * fragment instead. Unknown codes fall back to a "package#class" string taken from
 * link_user_vc_name. MonitorBehavior is told when the screen opens and when the button is tapped.
 * On destroy it is also told how long the screen stayed up and whether it was left without a tap.
 */
package com.brirevan.i3launcher.module.pushactivity.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirevan.i3launcher.HomePresenter;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.module.pushactivity.bean.ContentJump;
import com.brirevan.initservice.behavior.MonitorBehavior;
import com.brirevan.utils.encode.JSONUtil;

public class LinkUserJumpActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "LinkUserJumpActivity";
    /**
     * Activity constants are relative suffixes joined to their package with + in onClick. For
     * example, SHAKE_PACKAGE + SHAKE_ACTIVITY gives
     * "com.brirevan.shakeandshake.module.ShakeActivity".
     */
    private static final String WEICHAT_PACKAGE = "com.brirevan.weichat";
    private static final String WEICHAT_ACTIVITY = ".module.WeiChatActivity";
    private static final String CAMERA_PACKAGE = "com.brirevan.camera.app";
    private static final String TAKE_PHOTO_ACTIVITY = ".module.takephoto.view.TakePhotoMainActivity";
    private static final String GRADE_PACKAGE = "com.brirevan.grade";
    private static final String GRADE_ACTIVITY = ".module.grade.view.GradeActivity";
    private static final String MOTION_PACKAGE = "com.brirevan.motion";
    private static final String MOTION_ACTIVITY = ".module.main.MotionActivity";
    private static final String THEME_PACKAGE = "com.brirevan.theme";
    private static final String THEME_UPDATE_ACTIVITY = ".view.UpdateActivity";
    private static final String MOMENT_PACKAGE = "com.brirevan.moment";
    private static final String MOMENT_ACTIVITY = ".module.main.MomentActivity";
    private static final String PERSONALITY_DRESS_PACKAGE = "com.brirevan.personalitydress";
    private static final String PERSONALITY_DRESS_ACTIVITY = ".module.MainActivity";
    private static final String DIAL_STORE_PACKAGE = "com.brirevan.dialstore";
    private static final String DIAL_STORE_ACTIVITY = ".module.MainActivity";
    private static final String VIRTUAL_SELF_PACKAGE = "com.brirevan.virtualself";
    private static final String VIRTUAL_SELF_ACTIVITY = ".module.home.HomeActivity";
    private static final String HOME_STATIC_PACKAGE = "com.brirevan.setting";
    private static final String HOME_STATIC_ACTIVITY = ".module.home.view.HomeStaticActivity";
    /**
     * Several destinations share the settings package and differ only in their activity suffix.
     */
    private static final String SPACE_MANAGE_PACKAGE = "com.brirevan.setting";
    private static final String SPACE_MANAGE_ACTIVITY = ".module.spacemanage.view.SpaceManageActivity";
    private static final String BLE_SETTING_PACKAGE = "com.brirevan.setting";
    private static final String BLE_SETTING_ACTIVITY = ".module.bluetooth.view.BleSettingActivity";
    private static final String FEEDBACK_PACKAGE = "com.brirevan.setting";
    private static final String FEEDBACK_ACTIVITY = ".module.feedback.view.FeedbackActivity";
    private static final String WIFI_SETTING_PACKAGE = "com.brirevan.setting";
    private static final String WIFI_SETTING_ACTIVITY = ".module.wifi.view.WifiSettingActivity";
    private static final String BIND_MORE_SETTING_PACKAGE = "com.brirevan.setting";
    private static final String BIND_MORE_SETTING_ACTIVITY = ".module.more.view.BindMoreSettingActivity";
    private static final String APP_UPDATE_PACKAGE = "com.brirevan.appupdate";
    /**
     * This one is already a full class name, in a package different from APP_UPDATE_PACKAGE, so
     * onClick passes it without concatenation.
     */
    private static final String APP_STORE_MAIN_ACTIVITY = "com.brirevan.watchappstore.module.view.MainActivity";
    private static final String SYSTEM_UPGRADE_PACKAGE = "com.brirevan.setting";
    private static final String CHECK_NEW_VERSION_ACTIVITY = ".module.systemupgrade.view.CheckNewVersionActivity";
    private static final String SHAKE_PACKAGE = "com.brirevan.shakeandshake";
        private static final String SHAKE_ACTIVITY = ".module.ShakeActivity";

    private TextView contentView;
    private TextView titleView;
    private TextView jumpButton;

    /**
     * Stays null when the intent has no link_user_content. All reporting and click handling depend
     * on it being set.
     */
    private ContentJump contentJump;
    private String title;
    /**
     * Expected in the form "package#activity" and read only for jump codes without a fixed
     * mapping.
     */
    private String vcName;
    /**
     * Cleared once the button is tapped, so onDestroy reports a quit only when the screen closes
     * without a tap.
     */
    private boolean shouldReportQuit = true;
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_user_jump);

        parseIntent();
        bindViews();
        // Taken after bindViews, so the open event is sent before the measured duration starts.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        // All reporting is skipped when no content was parsed, since there is no id to report
        // under.
        if (contentJump != null) {
            MonitorBehavior.durationLinkUser(this, contentJump.getId(), System.currentTimeMillis() - startTime);
            if (shouldReportQuit) {
                MonitorBehavior.quitLinkUser(this, contentJump.getId());
            }
        }
        super.onDestroy();
    }

    private void parseIntent() {
        title = getIntent().getStringExtra("link_user_title");
        String content = getIntent().getStringExtra("link_user_content");
        vcName = getIntent().getStringExtra("link_user_vc_name");

        if (content != null) {
            Logger.info(TAG, "link user content = " + content);
            contentJump = JSONUtil.fromJSON(content, ContentJump.class);
        }
    }

    private void bindViews() {
        // Without content, the views keep their layout defaults and no click listener is set, so
        // onClick never runs with a null contentJump.
        if (contentJump == null) {
            return;
        }

        if (TextUtils.isEmpty(title)) {
            // An empty or missing title is replaced by the official-news string resource.
            title = getResources().getString(R.string.string_new_official_news);
        }

        jumpButton = (TextView) findViewById(R.id.btn_jump);
        contentView = (TextView) findViewById(R.id.tv_content);
        titleView = (TextView) findViewById(R.id.tv_title);

        titleView.setText(title);
        contentView.setText(contentJump.getQuestion());
        jumpButton.setText(contentJump.getText());
        jumpButton.setOnClickListener(this);

        // The open event is sent only after the views are filled.
        MonitorBehavior.openLinkUser(this, contentJump.getId());
    }

    @Override
    public void onClick(View view) {
        // Feedback is reported before any navigation, because each jump below finishes this
        // activity.
        reportFeedback();

        // Each fixed code opens its mapped screen; codes are matched by value, so the order of the
        // cases does not matter.
        switch (contentJump.getJump()) {
            case 2:
                // Opens the home fragment with tag 0 and then finishes.
                openNativePage(0);
                break;
            case 5:  //摇一摇
                jumpToComponent(SHAKE_PACKAGE, SHAKE_PACKAGE + SHAKE_ACTIVITY);
                break;
            case 1://微聊
                jumpToComponent(WEICHAT_PACKAGE, WEICHAT_PACKAGE + WEICHAT_ACTIVITY);
                break;
            case 4: //看分数
                jumpToComponent(GRADE_PACKAGE, GRADE_PACKAGE + GRADE_ACTIVITY);
                break;
            case 3: //看运动
                jumpToComponent(MOTION_PACKAGE, MOTION_PACKAGE + MOTION_ACTIVITY);
                break;
            case 6: //趣拍区
                jumpToComponent(MOMENT_PACKAGE, MOMENT_PACKAGE + MOMENT_ACTIVITY);
                break;
            case 7://立即拍照
                jumpToComponent(CAMERA_PACKAGE, CAMERA_PACKAGE + TAKE_PHOTO_ACTIVITY);
                break;
            case 8: //个性装扮
                jumpToComponent(PERSONALITY_DRESS_PACKAGE, PERSONALITY_DRESS_PACKAGE + PERSONALITY_DRESS_ACTIVITY);
                break;
            case 9: //小微表盘库
                jumpToComponent(DIAL_STORE_PACKAGE, DIAL_STORE_PACKAGE + DIAL_STORE_ACTIVITY);
                break;
            case 10: //我形我秀
                jumpToComponent(VIRTUAL_SELF_PACKAGE, VIRTUAL_SELF_PACKAGE + VIRTUAL_SELF_ACTIVITY);
                break;
            case 12:
                jumpToComponent(SPACE_MANAGE_PACKAGE, SPACE_MANAGE_PACKAGE + SPACE_MANAGE_ACTIVITY);
                break;
            case 13:
                jumpToComponent(BLE_SETTING_PACKAGE, BLE_SETTING_PACKAGE + BLE_SETTING_ACTIVITY);
                break;
            case 11:
                jumpToComponent(HOME_STATIC_PACKAGE, HOME_STATIC_PACKAGE + HOME_STATIC_ACTIVITY);
                break;
            case 14:
                jumpToComponent(FEEDBACK_PACKAGE, FEEDBACK_PACKAGE + FEEDBACK_ACTIVITY);
                break;
            case 15:
                jumpToComponent(WIFI_SETTING_PACKAGE, WIFI_SETTING_PACKAGE + WIFI_SETTING_ACTIVITY);
                break;
            case 16:
                jumpToComponent(BIND_MORE_SETTING_PACKAGE, BIND_MORE_SETTING_PACKAGE + BIND_MORE_SETTING_ACTIVITY);
                break;
            case 17:
                // Uses the full store class name together with the appupdate package.
                jumpToComponent(APP_UPDATE_PACKAGE, APP_STORE_MAIN_ACTIVITY);
                break;
            case 18:
                jumpToComponent(SYSTEM_UPGRADE_PACKAGE, SYSTEM_UPGRADE_PACKAGE + CHECK_NEW_VERSION_ACTIVITY);
                break;
            case 19:
                jumpToComponent(THEME_PACKAGE, THEME_PACKAGE + THEME_UPDATE_ACTIVITY);
                break;
            // For example, "a.b#a.b.Main" splits into package "a.b" and class "a.b.Main". A string
            // with no '#', or with more than one, gives a length other than 2 and is only logged.
            // If vcName is null or equals the literal checked here, nothing happens and the
            // activity stays open.
            default:
                if (vcName != null && !vcName.equals("*******")) {
                    String[] results = vcName.split("#");
                    if (results != null && results.length == 2) {
                        String packageName = results[0];
                        String activity = results[1];
                        Logger.info(TAG, vcName + ", pkg:" + packageName + ", cls:" + activity);
                        jumpToComponent(packageName, activity);
                    } else {
                        Logger.info(TAG, "vcName phrase error!");
                    }
                }
                break;
        }
    }

    /**
     * Clears shouldReportQuit first so the later onDestroy records only the duration; the score
     * sent is the content's own, whatever destination follows.
     */
    private void reportFeedback() {
        shouldReportQuit = false;
        MonitorBehavior.feedbackLinkUser(this, contentJump.getId(), contentJump.getText(), contentJump.getScore());
    }

    /**
     * The tag is passed unchanged to HomePresenter.startHomeFragment before this screen closes.
     */
    private void openNativePage(int tag) {
        HomePresenter.startHomeFragment(this, tag);
        finish();
    }

    /**
     * className must be fully qualified. The finally block finishes the activity whether or not
     * startActivity succeeds, for example when the target is not installed and the thrown
     * exception is only logged.
     */
    private void jumpToComponent(String packageName, String className) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, className));
            startActivity(intent);
        } catch (Exception e) {
            Logger.info(TAG, "jumpToOther watch not support or phrase error!");
        } finally {
            finish();
        }
    }
}
