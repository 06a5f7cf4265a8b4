/*
 * Full-screen dialog that asks a parent to review a contact. Its main button either resets itself
 * or, through checkOrSendReview, sends a review request. No request is sent while a timestamp
 * stored in BigDataPrefs under the contact's server id is still ahead of the current time; a short
 * notice appears instead. sendReviewRequest stores that timestamp when the request ends, whether
 * it succeeded or failed. showWithCheck applies the same timestamp test to choose the button
 * background before showing, and resetKnowButton puts the button into its reset mode.
 */
package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.i3launcher.other.newContact.http.ContactRequestBean;
import rx.functions.Action1;

public class ReviewDialog extends Dialog{

    private static final String TAG = "ReviewDialog";

    /**
     * Debounce window in milliseconds for the main button.
     */
    private static final long CLICK_INTERVAL = 2000l;

    private final Context context;
    /**
     * Contact whose server id keys the stored timestamp; it is read on every check.
     */
    private DbContact contact;
    private Button alreadyNotifyButton;
    private Button knowButton;

    public ReviewDialog(Context context,DbContact contact) {
        super(context,R.style.dialog_default_style_review);
        this.context = context;
        this.contact = contact;
        setContentView(R.layout.view_wait_parent_agree);
        initViews();
    }

    private void initViews() {
        alreadyNotifyButton = (Button) findViewById(R.id.btn_already_notify);
        knowButton = (Button) findViewById(R.id.button_know);
        knowButton.setText(R.string.string_parent_review);
        knowButton.setOnClickListener(new DebouncedClickListener(CLICK_INTERVAL) {
            @Override
            protected void onSingleClick(View v) {
                String btnText = knowButton.getText().toString();
                if(!TextUtils.isEmpty(btnText) && btnText.contains(getContext().getString(R.string.i_know))){
                    knowButton.setText(R.string.string_parent_review);
                    knowButton.setBackgroundResource(R.drawable.bg_btn_contact_already_request);
                }else {
                    checkOrSendReview();
                }
            }
        });
    }

    private void checkOrSendReview() {
        // A stored 0 means no request is recorded. The notice shows only when a value exists and
        // the TimeUtil2 time is at or before it, and it hides again after 1000 ms.
        long originLong = BigDataPrefs.getInstance().getLong(contact.getContactServerId(), 0);
        if(originLong != 0 && TimeUtil2.getCurrentTime() <= originLong){
            alreadyNotifyButton.setText(R.string.string_already_notification);
            alreadyNotifyButton.setVisibility(View.VISIBLE);
            HandlerUtil.postOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    alreadyNotifyButton.setVisibility(View.GONE);
                }
            },1000);
        }else {
            sendReviewRequest(contact);
        }
        // The requested-state background is applied on both branches.
        knowButton.setBackgroundResource(R.drawable.bg_btn_contact_already_request);
    }

    public void showWithCheck(){
        long originLong = BigDataPrefs.getInstance().getLong(contact.getContactServerId(), 0);
        // Uses a strict less-than, so at exactly the stored time the background is left as it is,
        // unlike the at-or-before test in checkOrSendReview.
        if(originLong != 0 && TimeUtil2.getCurrentTime() < originLong){
            knowButton.setBackgroundResource(R.drawable.bg_btn_contact_already_request);
        }
        show();
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;

            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(lp);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void sendReviewRequest(final DbContact contact) {
        if (null == contact) {
            return;
        }

        ContactRequestService contactApi = new ContactRequestService(getContext());
        ContactRequestBean contactRequestBean = new ContactRequestBean();
        contactRequestBean.setId(contact.getContactServerId());
        contactRequestBean.setSalutation(contact.getSalutation());
        contactRequestBean.setWatchId(FeatureSwitch2.getWatchId(getContext()));
        contactRequestBean.setMobileNumberNew(contact.getMobileNumberNew());
        // The request runs on the io scheduler. Success and error both save
        // System.currentTimeMillis() under the server id, so a failed request is also recorded for
        // later checks.
        contactApi.sendParentReview(contactRequestBean).subscribeOn(RxSchedulers.io()).subscribe(new Action1<String>() {
            @Override
            public void call(String result) {
                BigDataPrefs.getInstance().saveLong(contact.getContactServerId(),System.currentTimeMillis());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.info(TAG,"reviewContact error throwable " + throwable);
                BigDataPrefs.getInstance().saveLong(contact.getContactServerId(),System.currentTimeMillis());
            }
        });
    }


    /**
     * Sets the text that makes the next click take the reset branch instead of sending.
     */
    public void resetKnowButton() {
        if(knowButton != null){
            knowButton.setText(R.string.i_know);
        }
    }
}
