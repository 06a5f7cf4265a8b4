/*
 * Builds the popup that lets the user pick video or phone for a call, or cancel. The constructor
 * inflates a single layout and, for a non-admin contact, also reveals a name row and a spacer.
 * Taps on the three choices go through onClick to listeners the caller sets. refreshUi replaces
 * the whole background with a blurred snapshot of another view.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.BgDrawableUtil;
import com.brirevan.i3launcher.BlurUtil;
import com.brirevan.i3launcher.CallNumbers;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.UiCommonUtil;
import com.brirevan.i3launcher.contact.bean.DbContact;

/**
 * Description :选择连接模式弹窗
 *
 */
public class ContactChooseModeLayout extends RelativeLayout implements View.OnClickListener {
    //管理员姓名布局
    private RelativeLayout adminNameLayout;
    //进行分割满屏的空布局
    private RelativeLayout emptyLayout;

    private TextView adminNameText;
    private View cancelDialView;

    private View.OnClickListener videoClickListener;
    private View.OnClickListener phoneClickListener;
    private View.OnClickListener cancelClickListener;
    private View chooseVideoLayout;
    private View choosePhoneLayout;

    public ContactChooseModeLayout(Context context, DbContact dbContact, boolean isAdmin) {
        super(context);
        // The name row and spacer are shown only when a contact is given and isAdmin is false. In
        // every other case the same layout is inflated and those views stay as the layout file
        // declares them.
        if (dbContact != null && !isAdmin) {
            LayoutInflater.from(context).inflate(R.layout.layout_contact_choose_mode, this);
            adminNameLayout = (RelativeLayout) findViewById(R.id.admin_name_rl);
            adminNameText = (TextView) findViewById(R.id.admin_name_tv);
            emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
            adminNameLayout.setVisibility(VISIBLE);
            emptyLayout.setVisibility(VISIBLE);
            adminNameText.setText(dbContact.getSalutation());
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_contact_choose_mode, this);
        }

        chooseVideoLayout = findViewById(R.id.al_choose_video);
        choosePhoneLayout = findViewById(R.id.al_choose_phone);
        cancelDialView = findViewById(R.id.tv_cancel_dial);
        // Radius 16 is passed as is, without dp conversion, and gives the cancel view a layered
        // rounded background in CANCEL_COLORS.
        setRoundBackground(cancelDialView, context, CallNumbers.DialogColors.CANCEL_COLORS, CallNumbers.DialogColors.BORDER_COLORS, 16);
        chooseVideoLayout.setOnClickListener(this);
        choosePhoneLayout.setOnClickListener(this);
        cancelDialView.setOnClickListener(this);
        // Video and phone get pressed backgrounds with a 30dp radius, video in the left colours
        // and phone in the right ones, matching the call confirmation buttons.
        int radius = UiCommonUtil.dpToPx(getContext(), 30);
        int[] leftColors = CallNumbers.DialogColors.LEFT_COLORS;
        int[] borderColor = CallNumbers.DialogColors.BORDER_COLORS;
        int[] rightColors = CallNumbers.DialogColors.RIGHT_COLORS;
        chooseVideoLayout.setBackground(BgDrawableUtil.buildPressedBackground(getContext(), leftColors, borderColor, radius));
        choosePhoneLayout.setBackground(BgDrawableUtil.buildPressedBackground(getContext(), rightColors, borderColor, radius));
    }

    public void setRoundBackground(View textView, Context context, int[] bgColorId, int[] borderColor, int radius) {
        // A null view is skipped. The radius fills both corner-radius arguments and is doubled for
        // the final argument, with bottom gravity.
        if (textView != null) {
            Drawable bgDrawable = BgDrawableUtil.buildLayeredBackgroundRadii(context,
                    GradientDrawable.RECTANGLE, bgColorId, borderColor, radius, radius,
                    Gravity.BOTTOM, 2 * radius);
            textView.setBackground(bgDrawable);
        }
    }

    public void refreshUi(DbContact mPopContactBean, View showView) {
        Logger.debug("ContactChooseModeLayout", "contact dialer refreshUi = " + mPopContactBean);
        if (mPopContactBean == null) {
            return;
        }
        // Returns early on a null contact even though only showView is blurred; a null bitmap
        // keeps the old background.
        Bitmap bitmap = BlurUtil.blurViewToBitmap(showView, getContext(), 25);
        if (null != bitmap) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            setBackground(bitmapDrawable);
        }
    }

    public void setVideoClickListener(OnClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    public void setPhoneClickListener(OnClickListener phoneClickListener) {
        this.phoneClickListener = phoneClickListener;
    }

    /**
     * Sets the listener for the cancel view, tv_cancel_dial.
     */
    public void setCancleClickListener(OnClickListener cancleClickListener) {
        this.cancelClickListener = cancleClickListener;
    }

    @Override
    public void onClick(View v) {
        // Each choice forwards the tapped view to its own listener; an unset listener makes that
        // tap do nothing.
        if (v.getId() == R.id.al_choose_video) {
            if (videoClickListener != null) {
                videoClickListener.onClick(v);
            }
        } else if (v.getId() == R.id.al_choose_phone) {
            if (phoneClickListener != null) {
                phoneClickListener.onClick(v);
            }
        } else if (v.getId() == R.id.tv_cancel_dial) {
            if (cancelClickListener != null) {
                cancelClickListener.onClick(v);
            }
        }
    }

}
