/*
 * Full-screen privacy consent dialog that fills its layout from a PrivacyInfo and forwards the
 * user's choice to an OnPermissionDialogListener. onClick reads info and the callback without null
 * checks, so setInfo must run before the dialog can be clicked, and setCallback before agree or
 * disagree is tapped. Link views open PrivacyUriActivity with the matching URL. The agree and
 * disagree areas report to the callback and then dismiss after a short delay on the main-thread
 * handler, and dismiss clears that handler's pending tasks.
 */
package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.privacy.PrivacyUriActivity;

import java.text.MessageFormat;
import java.util.List;

public class PrivacyFirstDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "PrivacyFirstDialog";
    /**
     * Main-looper handler used only for the delayed dismiss tasks; dismiss empties it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private OnPermissionDialogListener callback;
    private TextView privacyView, agreementView, disclaimerView;
    private PrivacyInfo info;
    /**
     * Elapsed-realtime timestamp of the last accepted click, used to drop any click that comes
     * within 500 ms of it.
     */
    private long lastClickTime = 0L;

    public PrivacyFirstDialog(Context context) {
        super(context, ResourceIds11.Style.dialog_default_style_forbidSwipe);
        setContentView(ResourceIds11.Layout2.dialog_privacy_first);
    }

    public void setCallback(OnPermissionDialogListener callback) {
        this.callback = callback;
    }

    /**
     * Binds info into the content view. It uses the given title or, when that is empty, formats
     * the app name into a string resource; getTitle must not return null here. Each of the three
     * titled lists is revealed only when its list is non-null and non-empty. Agreement and
     * disclaimer links appear only when their URLs are non-empty, while the privacy link is always
     * wired.
     */
    public void setInfo(PrivacyInfo info) {
        this.info = info;
        TextView tvTitle = (TextView) findViewById(ResourceIds11.Id.tv_title);
        if (!info.getTitle().isEmpty()) {
            tvTitle.setText(info.getTitle());
        } else {
            String format = MessageFormat.format(getContext().getString(ResourceIds11.Strings.privacy_title1), this.info.getAppName());
            tvTitle.setText(format);
        }
        List<String> pages = this.info.getPages();
        if (pages != null && !pages.isEmpty()) {
            TextView tvTitle1 = (TextView) findViewById(ResourceIds11.Id.tv_title1);
            tvTitle1.setVisibility(View.VISIBLE);
            LinearLayout llList = (LinearLayout) findViewById(ResourceIds11.Id.ll_list1);
            llList.setVisibility(View.VISIBLE);
            addItems(getContext(), llList, pages);
        }
        List<String> items2 = this.info.getItems2();
        if (null != items2 && !items2.isEmpty()) {
            TextView tvTitle2 = (TextView) findViewById(ResourceIds11.Id.tv_title2);
            tvTitle2.setVisibility(View.VISIBLE);
            LinearLayout llList2 = (LinearLayout) findViewById(ResourceIds11.Id.ll_list2);
            llList2.setVisibility(View.VISIBLE);
            addItems(getContext(), llList2, items2);
        }
        List<String> items3 = this.info.getItems3();
        if (null != items3 && !items3.isEmpty()) {
            TextView tvTitle3 = (TextView) findViewById(ResourceIds11.Id.tv_title3);
            tvTitle3.setVisibility(View.VISIBLE);
            LinearLayout llList3 = (LinearLayout) findViewById(ResourceIds11.Id.ll_list3);
            llList3.setVisibility(View.VISIBLE);
            addItems(getContext(), llList3, items3);
        }
        privacyView = (TextView) findViewById(ResourceIds11.Id.tv_privacy);
        privacyView.setOnClickListener(this);
        if (!StringUtil2.isEmpty(this.info.getAgreementUrl())) {
            agreementView = (TextView) findViewById(ResourceIds11.Id.tv_agreement);
            agreementView.setOnClickListener(this);
            agreementView.setVisibility(View.VISIBLE);
        }
        if (!StringUtil2.isEmpty(this.info.getDisclaimerUrl())) {
            disclaimerView = (TextView) (findViewById(ResourceIds11.Id.tv_disclaimer));
            disclaimerView.setOnClickListener(this);
            disclaimerView.setVisibility(View.VISIBLE);
        }
        DoubleFlatButton dfbOperate = (DoubleFlatButton) findViewById(ResourceIds11.Id.dfb_operate);
        // The left button is labelled disagree and the right one agree; clicks on the left button
        // and on the whole right area both arrive in onClick.
        dfbOperate.getLeftButton().setText(ResourceIds11.Strings.disagree);
        dfbOperate.getRightButton().setText(ResourceIds11.Strings.agree);

        dfbOperate.getLeftButton().setOnClickListener(this);
        dfbOperate.getRightArea().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Elapsed realtime does not follow wall-clock changes, so the debounce stays steady.
        // Example: clicks at 1000 ms and 1300 ms keep only the first, and a click at 1600 ms is
        // accepted and becomes the new reference.
        long currentTime = SystemClock.elapsedRealtime();
        if ((currentTime - lastClickTime) < 500L) {
            return;
        }
        lastClickTime = currentTime;
        int id = v.getId();
        if (id == ResourceIds11.Id.tv_privacy) {
            // Each link passes a different int to PrivacyUriActivity (1 for privacy, 2 for
            // agreement, 0 for disclaimer), and the privacy link passes an empty title.
            PrivacyUriActivity.start(getContext(), info.getPrivacyUrl(), "", 1, info.getPageId());
        } else if (id == ResourceIds11.Id.tv_agreement) {
            PrivacyUriActivity.start(getContext(), info.getAgreementUrl(), getContext().getString(ResourceIds11.Strings.privacy_agreement), 2, info.getPageId());
        } else if (id == ResourceIds11.Id.tv_disclaimer) {
            PrivacyUriActivity.start(getContext(), info.getDisclaimerUrl(), getContext().getString(ResourceIds11.Strings.privacy_disclaimer), 0, info.getPageId());
        } else if (id == ResourceIds11.Id.btn_left) {
            // Disagree reports to the callback first and dismisses 100 ms later.
            callback.onNegative();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 100);
        } else if (id == ResourceIds11.Id.ll_right) {
            // Agree schedules the dismiss first, then reports the click with the page id and
            // notifies the callback. Because the handler runs on the main looper, the delayed
            // dismiss runs only after this click handling returns.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 100);
            AppInfoProvider.reportClick(getContext(), info.getPageId());
            callback.onPositive();
        }
    }

    @Override
    public void show() {
        super.show();
        // Resizing happens after super.show, when the window exists: it is stretched to match the
        // parent in both directions with the decor padding removed. A null window is only logged,
        // and the dialog keeps its default size.
        Window mDialogWindow = getWindow();
        if (mDialogWindow == null) {
            Logger.error(TAG, "error , window = null !");
            return;
        }
        WindowManager.LayoutParams mLayoutParams = mDialogWindow.getAttributes();
        mLayoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        mDialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        mDialogWindow.setAttributes(mLayoutParams);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the handler drops any pending delayed dismiss, so a dismiss triggered elsewhere
        // is not followed by a second one.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Inflates one row per string, in list order, and appends it after the layout's existing
     * children, so calling this twice on the same layout repeats the rows.
     */
    public static void addItems(Context context, LinearLayout ll, List<String> list) {
        for (String item : list) {
            View view = LayoutInflater.from(context).inflate(ResourceIds11.Layout2.item_privacy, null);
            TextView tv = (TextView) view.findViewById(ResourceIds11.Id.tv_desc);
            tv.setText(item);
            ll.addView(view);
        }
    }
}
