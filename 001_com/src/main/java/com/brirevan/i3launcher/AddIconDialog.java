/*
 * Full-screen dialog that offers three home-screen tiles: recent calls, add contact and dial. The
 * constructor inflates the layout and binds the views. It styles them from the theme and
 * background managers, then reads three stored flags that decide whether each tile shows its added
 * label or its add icon. A click on a tile that is not yet added reports a numeric type through
 * AddIconListener and flips that tile to its added look. Call setAddIconListener before the user
 * can click, or clicks do nothing.
 */
package com.brirevan.i3launcher;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirevan.utils.storage.SharedManager;

/**
 * [单个主屏icon dialog]<br/>
 */
public class AddIconDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "AddIconDialog";

    /**
     * Kept for the theme, Glide, preference and background lookups made while building the dialog.
     */
    private Context context;

    private RelativeLayout recentlyRoot;
    private RelativeLayout contactRoot;
    private RelativeLayout dialRoot;

    private ImageView recentlyAddIcon;
    private ImageView contactAddIcon;
    private ImageView dialAddIcon;

    private ImageView recentlyIcon;
    private ImageView contactIcon;
    private ImageView dialIcon;

    private TextView recentlyLabel;
    private TextView contactLabel;
    private TextView dialLabel;

    /**
     * Receives tile additions; while it is null, onClick logs and ignores every click.
     */
    private AddIconListener listener;

    /**
     * Contract with the dialog owner: onIconAdded gets 109, 111 or 110 for the recent, add-contact
     * and dial tiles, and onEditModeChanged gets the three stored flags in that same order.
     */
    public interface AddIconListener {
        void onIconAdded(int iconType);
        void onEditModeChanged(boolean isShowRecentlyCall, boolean isShowAddContacat, boolean isShowDialCalls);
    }

    /**
     * Order matters here: the layout must be set before initViews looks up its views, and
     * loadIcons needs those views to exist.
     */
    public AddIconDialog(Context context) {
        super(context, R.style.dialog_default_style_review);
        this.context = context;
        setContentView(R.layout.view_add_icon);
        initViews();
        loadIcons();
    }

    private void initViews() {
        recentlyRoot = (RelativeLayout) findViewById(R.id.rl_add_item_recently_root);
        recentlyAddIcon = (ImageView) findViewById(R.id.iv_add_icon_recently);
        recentlyIcon = (ImageView) findViewById(R.id.iv_recently_icon);
        recentlyLabel = (TextView) findViewById(R.id.iv_is_add_rencently);

        contactRoot = (RelativeLayout) findViewById(R.id.rl_add_item_addcontact_root);
        contactAddIcon = (ImageView) findViewById(R.id.iv_add_icon_addcontact);
        contactIcon = (ImageView) findViewById(R.id.iv_addcontact_icon);
        contactLabel = (TextView) findViewById(R.id.iv_is_add_addcontact);

        dialRoot = (RelativeLayout) findViewById(R.id.rl_add_item_dail_root);
        dialAddIcon = (ImageView) findViewById(R.id.iv_add_icon_dail);
        dialIcon = (ImageView) findViewById(R.id.iv_dail_icon);
        dialLabel = (TextView) findViewById(R.id.iv_is_add_dail);

        // Optional themed tile background; an empty or null URL keeps the layout's own background.
        String url = LauncherThemeManager.getInstance(context).getContactItemImage();
        if (!TextUtils.isEmpty(url)) {
            // Glide delivers the drawable asynchronously, so the three tiles change background
            // only after it has loaded, and all three share one drawable instance.
            Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    recentlyRoot.setBackground(resource);
                    contactRoot.setBackground(resource);
                    dialRoot.setBackground(resource);
                }
            });
        }

        recentlyRoot.setOnClickListener(this);
        contactRoot.setOnClickListener(this);
        dialRoot.setOnClickListener(this);

        // The dial tile is offered only while WatchUtil reports a binding; otherwise GONE removes
        // it from the layout.
        dialRoot.setVisibility(WatchUtil.isBound()? View.VISIBLE:View.GONE);

        ScrollView scrollView = (ScrollView) findViewById(R.id.sv_add_icon_root);
        // A background from BackgroundManager wins; when there is none, the scroll view falls back
        // to the bundled default image.
        Drawable background = BackgroundManager.getInstance(context).getBackground();
        if(background != null){
            scrollView.setBackground(background);
        }else{
            scrollView.setBackgroundResource(R.drawable.ic_main_default_bg);
        }
    }

    private void loadIcons() {
        // The same placeholder fills each icon view until its drawable has loaded.
        RequestOptions imageOptions = new RequestOptions().placeholder(R.drawable.item_contact_cover);

        // 加载图片
        Glide.with(context)
                .load(R.drawable.os_ic_telephone_log)
                .apply(imageOptions)
                .into(recentlyIcon);

        Glide.with(context)
                .load(R.drawable.os_ic_telephone_add)
                .apply(imageOptions)
                .into(contactIcon);

        Glide.with(context)
                .load(R.drawable.os_ic_telephone_dial)
                .apply(imageOptions)
                .into(dialIcon);

        // Runs last so the added or not-added state is applied once the views are bound.
        loadEditModes();
    }

    /**
     * Each flag defaults to true when it is missing, so with nothing stored all three tiles appear
     * already added. A true flag hides the add icon and shows the label; false does the reverse.
     */
    private void loadEditModes() {
        // 最近通话
        boolean isSHowRecentlyCall = SharedManager.getInstance(context).getBoolean("edit_mode_recently_call",true);
        recentlyAddIcon.setVisibility(isSHowRecentlyCall? View.GONE:View.VISIBLE);
        recentlyLabel.setVisibility(isSHowRecentlyCall? View.VISIBLE:View.GONE);
        // 添加联系人
        boolean isSHowAddContacat = SharedManager.getInstance(context).getBoolean("edit_mode_add_contact",true);
        contactAddIcon.setVisibility(isSHowAddContacat? View.GONE:View.VISIBLE);
        contactLabel.setVisibility(isSHowAddContacat? View.VISIBLE:View.GONE);
        // 拨号
        boolean isSHowDialCalls = SharedManager.getInstance(context).getBoolean("edit_mode_dial_calls",true);
        dialAddIcon.setVisibility(isSHowDialCalls? View.GONE:View.VISIBLE);
        dialLabel.setVisibility(isSHowDialCalls? View.VISIBLE:View.GONE);

        // The three flags are reported only when a listener has been set.
        if (listener != null) {
            Logger.info(TAG,"isSHowRecentlyCall = " + isSHowRecentlyCall + " isSHowAddContacat = " + isSHowAddContacat + " isSHowDialCalls = " + isSHowDialCalls );
            listener.onEditModeChanged(isSHowRecentlyCall,isSHowAddContacat,isSHowDialCalls);
        }
    }

    public void setAddIconListener(AddIconListener listener) {
        this.listener = listener;
    }

    /**
     * Stretches the window to fill the screen after super.show() and clears the decor-view padding
     * so the content reaches the edges.
     */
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

    /**
     * Every tile follows one rule. If its label is visible and its add icon is gone, it counts as
     * added and the click is dropped. Otherwise the listener gets the tile's type and the views
     * flip to the added look, so a second click on that tile is ignored.
     */
    @Override
    public void onClick(View v) {
        Logger.info(TAG,"add icon click, id = " + v.getId());
        if (listener == null) {
            Logger.info(TAG,"addIconListener is null");
            return;
        }

        switch (v.getId()) {
            case R.id.rl_add_item_recently_root:
                // 已有小部件
                if (recentlyLabel.getVisibility() == View.VISIBLE && recentlyAddIcon.getVisibility() == View.GONE) {
                    Logger.debug(TAG, "already insert recently icon");
                    return;
                }
                // 添加小部件
                listener.onIconAdded(109);
                // Only the views change after notifying; the stored flag is not written here, so a
                // newly built dialog reads the stored value again.
                recentlyAddIcon.setVisibility(View.GONE);
                recentlyLabel.setVisibility(View.VISIBLE);
                break;

            case R.id.rl_add_item_addcontact_root:
                // 已有小部件
                if (contactLabel.getVisibility() == View.VISIBLE && contactAddIcon.getVisibility() == View.GONE) {
                    Logger.debug(TAG, "already insert addcontact icon");
                    return;
                }
                // 添加小部件
                listener.onIconAdded(111);
                contactAddIcon.setVisibility(View.GONE);
                contactLabel.setVisibility(View.VISIBLE);
                break;

            case R.id.rl_add_item_dail_root:
                // 已有小部件
                if (dialLabel.getVisibility() == View.VISIBLE && dialAddIcon.getVisibility() == View.GONE) {
                    Logger.debug(TAG, "already insert dail icon");
                    return;
                }
                // 添加小部件
                listener.onIconAdded(110);
                dialAddIcon.setVisibility(View.GONE);
                dialLabel.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }
}
