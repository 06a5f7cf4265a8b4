/*
 * Screen for adding a contact by name and phone number: a debounced button has the presenter
 * validate the input and then add the contact, and the onContactAdded callback swaps the form for
 * a success animation. When that animation ends, a ReviewDialog for the stored contact is shown as
 * an overlay window and the activity finishes half a second later. The dbContact field is the
 * state shared between the callback and the animation listener, and onCreate must look up the
 * views before the listener is attached.
 */
package com.brirevan.i3launcher.other.newContact.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.i3launcher.BigDataPrefs;
import com.brirevan.i3launcher.DebouncedClickListener;
import com.brirevan.i3launcher.HandlerUtil;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.AppendContactPresenter;
import com.brirevan.i3launcher.AppendContactView;
import com.brirevan.i3launcher.ReviewDialog;
import com.brirevan.i3launcher.DisplayHelper;
import com.brirevan.i3launcher.contact.bean.DbContact;

import java.util.List;

public class AppendContactActivity extends BaseActivity<AppendContactView, AppendContactPresenter> implements AppendContactView {
    private static final String TAG = AppendContactActivity.class.getSimpleName();

    /**
     * 源码
     */
    private final String sourceCode = "000006";

    /**
     * Interval in milliseconds handed to DebouncedClickListener for taps on the add button.
     */
    private static final long CLICK_INTERVAL_MS = 1000;

    /**
     * 添加成功后停留时间
     **/

    private static final long FINISH_DELAY_MS = 500;

    /**
     * 联系人昵称
     **/

    private EditText contactNameEdit;

    /**
     * 联系人手机号
     **/

    private EditText contactNumberEdit;


    /**
     * 添加联系人按钮
     */
    private Button addButton;

    /**
     * 内容部分，包含联系人输入框，添加按钮等
     **/
    private RelativeLayout contentLayout;

    /**
     * 发送成功部分，包含发送成功动画
     **/
    private RelativeLayout successLayout;

    /**
     * 动画视图
     **/
    private LottieAnimationView successAnimation;

    /**
     * 添加的联系人
     **/
    private DbContact dbContact;

    private List<String> numbers;

    @Override
    public AppendContactPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_append_contact);
        // initView must run before setupAnimationListener, which dereferences successAnimation and
        // would throw a NullPointerException if that view were not yet found.
        initView();
        setupAnimationListener();
    }

    @Override
    public void initData() {

    }

    public AppendContactPresenter newPresenter() {
        return new AppendContactPresenter(this);
    }

    @Override
    public void initView() {
        // Both hints get one absolute size: 14 sp is converted to pixels and the span is built
        // with dip false, so that number is read as pixels.
        int fontSize = DisplayHelper.spToPx(this, 14);
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(fontSize, false);
        contactNameEdit = findViewById(R.id.eidt_contact_name);
        contentLayout = findViewById(R.id.rl_append_content);
        SpannableString hintName = new SpannableString(getString(R.string.add_contact_hint_name));
        hintName.setSpan(textSizeSpan, 0, hintName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contactNameEdit.setHint(new SpannedString(hintName));
        contactNumberEdit = findViewById(R.id.eidt_contact_number);
        SpannableString hintNumber = new SpannableString(getString(R.string.add_contact_hint_phone));
        hintNumber.setSpan(textSizeSpan, 0, hintNumber.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contactNumberEdit.setHint(new SpannedString(hintNumber));
        successLayout = findViewById(R.id.rl_send_seccessed);
        successAnimation = findViewById(R.id.contact_anim_success);
        addButton = findViewById(R.id.button_add_contact_request);

        addButton.setOnClickListener(new DebouncedClickListener(CLICK_INTERVAL_MS) {
            @Override
            public void onSingleClick(View v) {
                String contactName = contactNameEdit.getText().toString();
                String contactNumber = contactNumberEdit.getText().toString();
                // When validateInput returns false nothing is sent.
                if (!presenter.validateInput(contactName, contactNumber)) {
                    return;
                }
                // Only the name loses its spaces, so "Home Phone" is saved as "HomePhone"; the
                // number is passed exactly as typed.
                String saveContactName = contactName.replace(" ", "");
                presenter.addContact(saveContactName, contactNumber);
            }
        });
    }

    private void setupAnimationListener() {
        successAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The dialog is built on the application context rather than this activity, so it
                // has no activity window to attach to and stays up after finish() below; that is
                // why an explicit overlay window type is set.
                ReviewDialog reviewDialog = new ReviewDialog(getApplicationContext(), dbContact);
                reviewDialog.resetKnowButton();
                // From API 26 such windows must use TYPE_APPLICATION_OVERLAY; older versions take
                // TYPE_SYSTEM_ALERT.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    reviewDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    reviewDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
                reviewDialog.show();
                // The 500 ms pause lets the dialog appear before the activity closes.
                HandlerUtil.postOnMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, FINISH_DELAY_MS);
            }
        });
    }

    /**
     * AppendContactView callback; dbContact must be stored before playAnimation, because the
     * animation-end listener reads that field to build the dialog.
     */
    @Override
    public void onContactAdded(DbContact contact) {
        dbContact = contact;
        // Records the current time in milliseconds under the contact's server id as key.
        BigDataPrefs.getInstance().saveLong(dbContact.getContactServerId(), System.currentTimeMillis());
        contentLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        successAnimation.playAnimation();
    }
}
