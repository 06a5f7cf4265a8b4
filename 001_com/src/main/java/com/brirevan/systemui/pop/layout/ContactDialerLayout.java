/*
 * Shows the outgoing call screen: the called contact's portrait, name and number, a call indicator
 * and a hang-up button. refreshUi fills these from a DbContact and plays the rise-in animations
 * for the name block and the hang-up button, and resetViews clears running animations. A hang-up
 * tap is passed as onConfirm to the ActionListener set by setContactDialerListener.
 */
package com.brirevan.systemui.pop.layout;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.contact.module.client.widget.callanim.CallIndicatorView;
import com.brirevan.i3launcher.ActionListener;
import com.brirevan.i3launcher.BindingConstants;
import com.brirevan.i3launcher.DensityUtils;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.NoDoubleClickListener;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ViewAnimationHelper;
import com.brirevan.i3launcher.contact.bean.DbContact;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Description :拨号界面
 *
 */
public class ContactDialerLayout extends RelativeLayout {

    private ImageView portraitView;
    private TextView nameText;
    private TextView numberText;
    private CallIndicatorView loadingView;
    private ImageView hangUpView;
    private ActionListener actionListener;
    private ViewAnimationHelper viewAnimationHelper;
    //正在呼出头像和名称
    private View callingUpLayout;


    public ContactDialerLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_contact_dialer, this);
        setBackgroundColor(getResources().getColor(R.color.color_black));
        portraitView = (ImageView) findViewById(R.id.iv_contact_dialer_portrait);
        nameText = (TextView) findViewById(R.id.tv_contact_dialer_name);
        callingUpLayout =  findViewById(R.id.gonging_up_ll);
        numberText = (TextView) findViewById(R.id.tv_contact_dialer_number);
        loadingView = (CallIndicatorView) findViewById(R.id.av_loading_left);
        hangUpView = (ImageView) findViewById(R.id.ib_contact_hang_up);
        // hangUpClickListener is a field initializer, so it is already assigned when this
        // constructor body runs after super().
        hangUpView.setOnClickListener(hangUpClickListener);
        viewAnimationHelper = new ViewAnimationHelper();
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug("ContactDialerLayout", "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug("ContactDialerLayout", "onDetachedFromWindow");
    }

    public void refreshUi(DbContact mPopContactBean) {
        Logger.debug("ContactDialerLayout", "contact dialer refreshUi = " + mPopContactBean);
        if (mPopContactBean == null) {
            return;
        }
        String filePath = mPopContactBean.getPhotoPath();
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            // The cache signature is the file's byte length, so Glide reloads the portrait when
            // the file at the same path changes size, while a change that keeps the size reuses
            // the cached image. Corners are rounded by 6dp.
            RequestOptions ic = new RequestOptions().signature(new ObjectKey(String.valueOf(file.length())))
                    .transform(new RoundedCorners(DensityUtils.dpToPx(getContext().getApplicationContext(), 6)));

            Glide.with(getContext().getApplicationContext()).load(filePath).apply(ic).into(portraitView);
        }
        nameText.setText(mPopContactBean.getSalutation());
        // A non-empty new mobile number is shown as is when its country code is in the known code
        // list; otherwise the full international form is shown. Without it, the older mobile
        // number is used, and if both are empty the label keeps its previous text.
        if (!TextUtils.isEmpty(mPopContactBean.getMobileNumberNew())) {
            List<String> countryCodeList = Arrays.asList(BindingConstants.PhoneCodes.countryCodes);
            if (countryCodeList.contains(mPopContactBean.getCountryCode())) {
                numberText.setText(mPopContactBean.getMobileNumberNew());
            } else {
                String internationalMobileNumber = mPopContactBean.getIntegralMobileNumber();
                numberText.setText(internationalMobileNumber);
            }
        } else if (!TextUtils.isEmpty(mPopContactBean.getMobileNumber())) {
            numberText.setText(mPopContactBean.getMobileNumber());
        }
        // The animations start only after every field is filled, so the rising views already show
        // the contact's data.
        viewAnimationHelper.playOutGoingNameUp(callingUpLayout);
        viewAnimationHelper.playOutGoingBtnUp(hangUpView);
    }

    public void resetViews() {
        // Stops any animation on these views so a reused layout starts from rest.
        nameText.clearAnimation();
        numberText.clearAnimation();
        loadingView.clearAnimation();
        hangUpView.clearAnimation();
        setGravity(GONE);
    }

    /**
     * onValidClick is the hook NoDoubleClickListener calls for a tap it accepts; with no
     * ActionListener set, the hang-up does nothing.
     */
    private NoDoubleClickListener hangUpClickListener = new NoDoubleClickListener() {
        @Override
        public void onValidClick(View v) {
            if (actionListener != null) {
                Logger.info("rejectCall", "挂断按钮被点击");
                actionListener.onConfirm();
            }
        }
    };

    public void setContactDialerListener(ActionListener listener) {
        this.actionListener = listener;
    }
}
