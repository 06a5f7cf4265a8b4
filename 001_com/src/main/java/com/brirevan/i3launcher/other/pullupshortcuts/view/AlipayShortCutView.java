/*
 * A pull-up shortcut card with buttons for scan-to-pay, pay code, collect money and, in one layout
 * variant, NFC payment. Each button passes an intent from AlipayUtils and a data string to
 * launchAlipay. launchAlipay maps the data string to an event id and reports the click. It then
 * either broadcasts a request to show an install dialog, when no activity resolves the intent, or
 * launches the resolved activity through the AppLauncher from SingletonRegistry.
 * ShortCutUtils.canShowNdFeature picks the layout, and ShortcutViewCanShowUtils.isSwitch2777On
 * decides whether the card is enabled.
 */
package com.brirevan.i3launcher.other.pullupshortcuts.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.AlipayUtils;
import com.brirevan.i3launcher.AppLauncher;
import com.brirevan.i3launcher.PackageUtil2;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ShortCutUtils;
import com.brirevan.i3launcher.ShortcutViewCanShowUtils;
import com.brirevan.i3launcher.SingletonRegistry;

/*
 *功能描述：支付宝快捷方式
 */
public class AlipayShortCutView extends BaseShortCutView {


    public static final String TAG = "AlipayShortCutView";


    /**
     * Event ids reported by launchAlipay, one for each entry button.
     */
    public static final String SCAN_PAY_SOURCE = "launcher_quick_scan_pay";
    public static final String PAY_CODE_SOURCE = "launcher_quick_pay_code";
    public static final String COLLECT_MONEY_SOURCE = "launcher_quick_collect_money";
    public static final String NFC_PAY_SOURCE = "launcher_quick_nfc_pay";


    private static final String LOG_TAG = "AliPayShortCutView";
    private String lastAction = null;
    private Context context;


    private LinearLayout scanPayLayout;


    private LinearLayout payCodeLayout;


    private LinearLayout collectMoneyLayout;


    private LinearLayout nfcPayLayout;


    public AlipayShortCutView(Context context) {
        this(context, null);
    }


    public AlipayShortCutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public AlipayShortCutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;


        setLocalVisibility(VISIBLE);


        // Both layouts must contain the scan, pay-code and collect-money ids, because their
        // listeners below are set without null checks.
        LayoutInflater.from(context)
                .inflate(
                        ShortCutUtils.canShowNdFeature()
                                ? R.layout.layout_alipay_shortcut_2x2
                                : R.layout.layout_alipay_shortcut,
                        this);

        scanPayLayout = (LinearLayout) findViewById(R.id.ll_scan_pay);
        payCodeLayout = (LinearLayout) findViewById(R.id.ll_show_pay_code);
        collectMoneyLayout = (LinearLayout) findViewById(R.id.ll_collect_money);
        nfcPayLayout = (LinearLayout) findViewById(R.id.ll_nfc_touch);


        scanPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAlipay(AlipayUtils.getScanPayIntent(), "alipays://showpage=scanPay");
            }
        });
        payCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAlipay(AlipayUtils.getCodePayIntent(), "alipays://showpage=codePay");
            }
        });
        collectMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAlipay(AlipayUtils.getCollectMoneyIntent(), "alipays://showpage=collectMoney");
            }
        });


        // Only one of the layouts contains the NFC entry
        if (nfcPayLayout != null) {
            nfcPayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNfcPayClicked(v);
                }
            });
        }
    }


    private void onNfcPayClicked(View view) {
        launchAlipay(AlipayUtils.getShortcutIntent(), "alipays://platformapi/startapp?appId=30000030&source=shortcuts");
    }

    @Override
    public View getAddSubImageView() {
        return findViewById(R.id.view_add_sub);
    }

    @Override
    public View getContentView() {
        return findViewById(R.id.view_added);
    }

    @Override
    public String getShortcutName() {
        return context.getString(R.string.app_name_com_eg_android_AlipayGphone);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        params.width = LayoutParams.MATCH_PARENT;
        params.height = getResources().getDimensionPixelOffset(R.dimen.dp_64);
        super.setLayoutParams(params);
    }

    private void launchAlipay(Intent pendingIntent, String data) {
        // Clicks in any view state other than 0 return before reporting, resolving or launching.
        if (getViewState() != 0) {
            return;
        }


        String eventId = null;
        // The data string doubles as the lookup key; each of the four buttons passes one of these
        // exact strings, so each click reports its own source constant.
        switch (data) {
            case "alipays://showpage=scanPay":
                eventId = SCAN_PAY_SOURCE;
                break;
            case "alipays://showpage=codePay":
                eventId = PAY_CODE_SOURCE;
                break;
            case "alipays://showpage=collectMoney":
                eventId = COLLECT_MONEY_SOURCE;
                break;
            case "alipays://platformapi/startapp?appId=30000030&source=shortcuts":
                eventId = NFC_PAY_SOURCE;
                break;
        }
        BehaviorUtil.reportClickEvent(context, eventId, (String) null);

        ResolveInfo resolveInfo = PackageUtil2.resolveActivity(pendingIntent);
        // When nothing resolves, a broadcast carrying the package and display name asks its
        // receiver to offer installation, and no launch is attempted.
        if (resolveInfo == null) {//未安装AliPay
            Intent intent = new Intent("ACTION_SHOW_INSTALL_DIALOG");
            intent.putExtra("packageName", "com.eg.android.AlipayGphone");
            intent.putExtra("showInstallName", context.getString(R.string.app_name_com_eg_android_AlipayGphone));

            context.sendBroadcast(intent);
            return;
        }

        // The data string travels with the launched intent as an extra under this key.
        pendingIntent.putExtra("ACTION_START_ALIPAY_INTENT_DATA", data);

        // The launch uses the fixed package with the resolved activity's class name and is tagged
        // as an icon start.
        SingletonRegistry.get(AppLauncher.class)
                .launchWithTag(context, pendingIntent,
                        "com.eg.android.AlipayGphone",
                        resolveInfo.activityInfo.name,
                        "App_Start_Type_Icon");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onVisibleChanged(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onVisibleChanged(false);
    }

    @Override
    public boolean isShortcutEnabled() {
        return ShortcutViewCanShowUtils.isSwitch2777On();
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {}

}
