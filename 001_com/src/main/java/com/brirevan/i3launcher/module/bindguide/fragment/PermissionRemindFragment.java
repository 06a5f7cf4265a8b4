/*
 * Shows a permission reminder for one of two target packages, chosen by remindType, as a
 * RecyclerView holding a title, a tip and the permission names PermissionQuery reports for that
 * package. setRemindType must be called before the view is created, because onCreateView reads
 * remindType through the getters to pick the package, the strings and the list. Any value other
 * than the two RemindType constants gives empty strings and an empty list. Both buttons mark the
 * tip as shown, and the agree button also grants the CTA permission and tries the whitelists.
 * Either button then leads to the next popup, or for TYPE_VIDEOCHAT possibly to the close
 * listener.
 */
package com.brirevan.i3launcher.module.bindguide.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.i3launcher.CtaPermissionAdapter;
import com.brirevan.i3launcher.CtaPermissionUtil;
import com.brirevan.i3launcher.DensityUtils;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PermissionQuery;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.SelfStartUtils;
import com.brirevan.i3launcher.develop.kill.ForbidListener;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.DoubleFlatButton;

import java.util.ArrayList;
import java.util.List;

public class PermissionRemindFragment extends BaseFragment implements View.OnClickListener{

    private static final String TAG = "PermissionRemindFragment";

    /**
     * Read by every getter below and by the click handling; it stays 0, which matches neither
     * RemindType constant, until setRemindType runs.
     */
    private int remindType;

    RecyclerView permissionList;
    private DoubleFlatButton operateButton;
    /**
     * Only the TYPE_VIDEOCHAT path calls it, once the guide has been shown; it may be null, so the
     * caller checks before use.
     */
    private CloseListener closeListener;

    /**
     * Takes effect only for views built after this call, since onCreateView copies the derived
     * title, tip and list into the adapter once.
     */
    public void setRemindType(int remindType) {
        Logger.debug(TAG, "application: "+ remindType);
        this.remindType = remindType;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_permission_remind, container, false);
        // getTitle and getTip call getContext().getString, so this only works while the fragment
        // is attached, which holds inside onCreateView.
        setupViews(rootView, getContext(),getPermissionNames(),getTitle(),getTip());
        return rootView;
    }

    @Override
    public void onClick(final View view) {
        // setupViews registers this listener on only two views: the left button (btn_left) and the
        // whole right area (ll_right).
        final int id = view.getId();
        if(id == R.id.btn_left){//不允许
            Logger.info(TAG, "onClick() v = [不允许]");
            // Declining still records the tip as shown, the same as agreeing.
            applyPermission();
        }else if(id == R.id.ll_right){//允许
            applyPermission();
            Logger.info(TAG, "onClick() v = [允许]");
            // For any type other than the two constants the activity name is empty, so no
            // permission is granted and no whitelist is tried.
            String targetActivity = getTargetActivity();
            String targetPackage = getTargetPackage();
            if(!TextUtils.isEmpty(targetActivity)) {
                CtaPermissionUtil.allowPermission(getContext(), targetPackage
                        , targetActivity);
                // The && short-circuits, so the self-start whitelist is tried only if the first
                // whitelist call returns true. The follow-up popup is shown whatever they return.
                if(ForbidListener.Instance.setWhitePackageName(getContext(), targetPackage)
                        &&SelfStartUtils
                        .setSelfstartWhiteList2(getContext(),targetPackage, true )) {
                    Logger.info(TAG, "onClick() white list set for " + targetPackage);
                }
            }
        }
        //显示其它弹窗
        if(remindType == RemindType.TYPE_WECHAT){
            // Reached after either button; TYPE_WECHAT always ends with popup type 13, whatever
            // was pressed.
            PopWindowManager.getInstance(getContext()).showPopByType(13);
        }else if(remindType == RemindType.TYPE_VIDEOCHAT){
            FragmentActivity activity = getActivity();
            // When detached there is no context for the prefs or the popup manager, so no
            // follow-up happens.
            if(activity == null){
                return;
            }
            // Picks the first step not yet done: if the guide was shown the listener closes this
            // page; otherwise the first popup not yet shown. For example, guide not shown,
            // auto-start shown and carrier service not shown gives popup type 10.
            if(LauncherPrefs.getHasShowGuide(activity)){
                if(closeListener != null){
                    closeListener.onClose();
                }
            }else if(!LauncherPrefs.getHasShowAutoStart(activity)){//自启动
                PopWindowManager.getInstance((Context) activity).showPopByType(11);
            }else if(!LauncherPrefs.getHasShowCarrierService(activity)){//运营商服务
                PopWindowManager.getInstance((Context) activity).showPopByType(10);
            }else{//权限设置
                PopWindowManager.getInstance((Context) activity).showPopByType(6);
            }
        }
    }

    /**
     * Stores the shown flag for the current type only; it does nothing when detached or when
     * remindType is neither constant.
     */
    private void applyPermission() {
        FragmentActivity activity = getActivity();
        if(activity != null){
            if(remindType == RemindType.TYPE_WECHAT) {
                LauncherPrefs.setHasShowWeiChatTip(activity, true);
            }else if(remindType == RemindType.TYPE_VIDEOCHAT){
                LauncherPrefs.setHasShowVideoChatTip(activity, true);
            }
        }
    }

    private List<String> getPermissionNames() {
        if(remindType == RemindType.TYPE_WECHAT
                ||remindType == RemindType.TYPE_VIDEOCHAT) {
            // The same package string is later passed to allowPermission and both whitelist calls,
            // so the listed permissions match what gets granted.
            return PermissionQuery.query(getContext(),getTargetPackage());
        }else{
            // A fresh empty list, never null, so the adapter always gets a list even for an
            // unknown type.
            return new ArrayList<>();
        }
    }

    private String getTargetActivity(){
        if(remindType == RemindType.TYPE_WECHAT) {
            // Passed to CtaPermissionUtil.allowPermission together with the package from
            // getTargetPackage; an empty result means nothing is granted.
            return "com.brirevan.weichat.module.WeiChatActivity";
        }else if(remindType == RemindType.TYPE_VIDEOCHAT) {
            return "com.brirevan.videochat.START_VIDEO_CHAT";
        }else{
           return "";
        }
    }

    private String getTargetPackage(){
        if(remindType == RemindType.TYPE_WECHAT) {
            return "com.brirevan.weichat";
        }else if(remindType == RemindType.TYPE_VIDEOCHAT) {
            return "com.brirevan.videochat";
        }else{
            return "";
        }
    }

    private String getTitle(){
        if(remindType == RemindType.TYPE_WECHAT) {
            // getContext() is non-null only while attached; this is reached from onCreateView,
            // where that holds.
            return getContext().getString(R.string.string_bind_success_permission_remind_weichat);
        }else if(remindType == RemindType.TYPE_VIDEOCHAT) {
            return getContext().getString(R.string.string_bind_success_permission_remind_videochat);
        }else{
            return "";
        }
    }

    private String getTip(){
        if(remindType == RemindType.TYPE_WECHAT) {
            // The tip goes to the adapter next to the title; an empty string is passed through
            // unchanged for unknown types.
            return getContext().getString(R.string.string_bind_success_permission_remind_weichat_tip);
        }else if(remindType == RemindType.TYPE_VIDEOCHAT) {
            return getContext().getString(R.string.string_bind_success_permission_remind_videochat_tip);
        }else{
            return "";
        }
    }

    private void setupViews(View view, Context context, List<String> permissionNames, String title, String tip) {
        // The left button and the right area both call back into onClick, which tells them apart
        // by view id.
        this.operateButton = view.findViewById(R.id.dfib_operate);
        int[] colorIdArray = new int[]{R.color._FF6A63, R.color._F6436B};
        this.operateButton.setRightBgColorIdArray(colorIdArray);
        this.operateButton.getLeftButton().setOnClickListener(this);
        this.operateButton.getRightArea().setOnClickListener(this);
        this.operateButton.getLeftButton().setText(R.string.cancel);
        this.operateButton.getRightButton().setText(R.string.string_agree);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        permissionList = view.findViewById(R.id.lv_permission);
        permissionList.setLayoutManager(manager);
        // The adapter gets the title and tip alongside the names, so all three appear in the same
        // list.
        permissionList.setAdapter(new CtaPermissionAdapter(context,permissionNames,title,tip));
        // Only the last item gets a bottom spacing
        permissionList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                    RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Worked case: with 3 items, positions 0 and 1 get a bottom offset of 0 and
                // position 2 gets 10 dp; a view with no adapter position (-1) also gets 0.
                if (parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = 0;
                } else {
                    outRect.bottom = DensityUtils.dpToPx(getContext(),10.0F);
                }
            }
        });
    }

    public void setOnCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface CloseListener {

        void onClose();

    }

    public static class RemindType{
        public static final int TYPE_WECHAT = 34;
        public static final int TYPE_VIDEOCHAT = 35;
    }
}
