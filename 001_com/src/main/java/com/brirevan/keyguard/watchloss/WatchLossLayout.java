/*
 * Shows a full-screen loss-mode screen that lets whoever holds the watch reach the guardian
 * contact, see the owner's message and, on some devices, ask to release the loss lock. The
 * guardian is found in the contact database on a background scheduler and also written as JSON to
 * the factory-reset backup folder; a tap on the contact button calls the in-memory guardian, or
 * falls back to the file copy when none is held. The owner message comes from shared settings and
 * later from a sticky EventBus event, and a photo-state broadcast can take over the same message
 * panel. EventBus and the broadcast receiver follow the view's attach and detach, and
 * setPopWindowManager must be called before any call can be shown.
 */
package com.brirevan.keyguard.watchloss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.ContactDbImpl;
import com.brirevan.i3launcher.ContactListener;
import com.brirevan.i3launcher.CursorSource;
import com.brirevan.i3launcher.DeviceInfo6;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import com.brirevan.i3launcher.PhoneNumberInputDialog;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.RxSchedulers;
import com.brirevan.i3launcher.SimCardUtil;
import rx.Subscriber;
import rx.Subscription;
import com.brirevan.i3launcher.SystemPropertyHelper;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.i3launcher.UnlockViewController;
import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.initservice.event.WatchLockedMessageEvent;
import com.brirevan.initservice.event.WatchLockedScreenOffEvent;
import com.brirevan.initservice.serve.helper.SignalHelper;
import com.brirevan.ui.widget.button.LongHollowButton;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.FolderManager;
import com.brirevan.utils.system.NetworkUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener only for the exit-loss icon and its confirm button; the contact and
 * release buttons use their own listeners.
 */
public class WatchLossLayout extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "WatchLossLayout";
    private static final String BEHAVIOR_CONTACT_OWNER = "watchloss_contact_owner";
    private static final String ACTION_PHOTO_STATE = "com.brirevan.location.action.PHOTO_STATE";
    private static final String EXTRA_PHOTO_STATE = "photo_state";

    /**
     * Folder for the guardian backup file; the full path is this folder plus a file name, so it
     * must end with a separator for the join to be valid.
     */
    public static final String FACTORY_RESET_BACK_PATH = FolderManager.getInstance().getFactoryResetBackPath();
    static final String LAST_LOSS_SWITCH_FILE_NAME = "last_lossSwitch.txt";
    static final String LAST_ADMIN_FILE_NAME = "last_admin.txt";

    /**
     * Stays null until setPopWindowManager is called, and every path that shows a contact calls
     * showContact on it.
     */
    private UnlockViewController popWindowManager;

    //屏幕中间的释放丢失锁模式
    private final TextView releaseLossLockView;

    //右上角图标，点击出现退出丢失模式布局
    private ImageView exitLossModeIcon;

    //知道了的按钮，点击隐藏退出丢失模式弹窗布局
    private LongHollowButton exitLossKnowButton;

    //退出丢失模式对话框布局
    private RelativeLayout exitLossModeLayout;
    private ScrollView ownerMessageScrollView;//左下角的布局
    private TextView ownerMessageTitleView;
    private TextView ownerMessageContentView;

    //拍照标志位
    private boolean photoStateActive = false;

    private Subscription adminContactSubscription;

    //管理员的联系人只有一个
    private DbContact adminContact;
    /**
     * Minimum gap in milliseconds between a shown call and the next contact or release tap; for
     * example, a call shown at t=1000 makes a tap at t=1300 be ignored (300 < 500), while one at
     * t=1600 goes through.
     */
    private final long clickInterval = 500;
    /**
     * Set only when a contact popup is shown, so failed attempts, such as a missing SIM, do not
     * start the 500 ms gap.
     */
    private long lastCallOwnerTime;
    private Context context;
    private PhoneNumberInputDialog dialog;
    /**
     * Last owner message, kept so it can be shown again when the photo state ends.
     */
    private String watchLossMessage;
    private SignalHelper signalHelper;
    private PhotoStateReceiver photoStateReceiver;

    /**
     * Fields are read from the inflated layout, so inflation must come before every findViewById
     * call, and initLossState runs last because it writes to the message views.
     */
    public WatchLossLayout(Context context) {
        super(context);


        this.context = context;
        // Registered here as well as on attach; the isRegistered check in onAttachedToWindow keeps
        // it from being registered twice, which EventBus would reject.
        EventBus.getDefault().register(this);
        signalHelper = SignalHelper.getInstance(getContext());
        photoStateReceiver = new PhotoStateReceiver();
        LayoutInflater.from(context).inflate(AppResources14.LayoutRes.layout_watch_loss, this);

        releaseLossLockView = (TextView) findViewById(AppResources14.IdRes.tv_release_loss_lock);
        findViewById(AppResources14.IdRes.tv_contact_owner).setOnClickListener(callOwnerListener);
        exitLossModeIcon = (ImageView) findViewById(AppResources14.IdRes.iv_exit_loss_mode);
        exitLossKnowButton = (LongHollowButton) findViewById(AppResources14.IdRes.btn_exit_loss_know);
        exitLossKnowButton.getTv().setText(AppResources14.StringRes.watch_loss_exit_know);
        exitLossModeLayout = (RelativeLayout) findViewById(AppResources14.IdRes.rl_exit_loss_mode);
        ownerMessageScrollView = (ScrollView) findViewById(AppResources14.IdRes.sv_owner_message_vessel);

        ownerMessageTitleView = (TextView) findViewById(AppResources14.IdRes.tv_owner_message_title);
        ownerMessageContentView = (TextView) findViewById(AppResources14.IdRes.tv_owner_message_content);


        exitLossModeIcon.setOnClickListener(this);
        exitLossKnowButton.setOnClickListener(this);
        setBackgroundColor(getResources().getColor(AppResources14.ColorRes.color_black));
        contactsObserver = new CursorSource() {
            @Override
            public Cursor getCursor() {
                return null;
            }

            @Override
            public void addListener(ChangeListener listener) {

            }

            @Override
            public void removeListener(ChangeListener listener) {

            }
        };
        // Starts the guardian lookup and shows the saved owner message from shared settings before
        // any event arrives.
        initLossState();
    }

    private void initLossState() {
        getAdminContact();
        contactsObserver.addListener(new CursorSource.ChangeListener() {
            @Override
            public void onChanged() {
                Logger.info("WatchLossLayout", "WatchLossLayout current onContactsRefresh");
                getAdminContact();
            }
        });
        // Initial message from shared settings; a later WatchLockedMessageEvent overwrites both
        // this field and the view.
        watchLossMessage = InitSharedTool.getOwnerMessage(context);
        updateOwnerMessage(watchLossMessage);
    }

    /**
     * Cancels any earlier lookup, then uses Observable.empty(), which completes at once on the
     * background scheduler, so onCompleted is the only callback that runs and it hands a listener
     * to ContactDbImpl.
     */
    private void getAdminContact() {
        if (null != adminContactSubscription) {
            adminContactSubscription.unsubscribe();
        }
        adminContactSubscription = Observable.empty()
                .subscribeOn(RxSchedulers.background())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onCompleted() {
                        ContactDbImpl.getInstance(context).setContactListener(new ContactListener() {
                            @Override
                            public void onContactsLoaded(Object value) {
                                // The loaded value is cast straight to a list of DbContact, and
                                // entries that are null are skipped.
                                List contactLists = (List) value;
                                Logger.debug(TAG, "watchLoss getAdminAndGuardianContacts:" + contactLists);
                                for (DbContact dbContact : (List<DbContact>) contactLists) {
                                    //找出监护人
                                    if (dbContact != null && dbContact.getContactType().intValue() == 0) {
                                        // A type-0 contact with a numberId is skipped, so the
                                        // guardian is the first type-0 entry with an empty
                                        // numberId; if none matches, adminContact keeps its
                                        // earlier value and nothing is saved.
                                        if (!TextUtils.isEmpty(dbContact.getNumberId())) {
                                            Logger.debug(TAG, "watchLoss getAdminAndGuardianContacts but is a short number.");
                                            continue;
                                        }
                                        // Saved to the backup file right away, so the fallback
                                        // path can find this guardian after adminContact is lost.
                                        adminContact = dbContact;
                                        saveAdminToFile(adminContact);
                                        break;
                                    }
                                }

                            }
                        });
                    }
                });
    }



    private final CursorSource contactsObserver;

    private DbContact buildContactFromCursor(Cursor cursor) {
        Field[] contactFields = DbContact.class.getDeclaredFields();
        DbContact contact = new DbContact();
        for (Field field : contactFields) {
            try {
                int index = cursor.getColumnIndex(field.getName());
                if (index != -1) {
                    field.setAccessible(true);
                    Class<?> fieldType = field.getType();
                    if (int.class.equals(fieldType)) {
                        field.setInt(contact, cursor.getInt(index));
                    } else if (double.class.equals(fieldType)) {
                        field.setDouble(contact, cursor.getDouble(index));
                    } else if (float.class.equals(fieldType)) {
                        field.setFloat(contact, cursor.getFloat(index));
                    } else if (long.class.equals(fieldType)) {
                        field.setLong(contact, cursor.getLong(index));
                    } else if (short.class.equals(fieldType)) {
                        field.setShort(contact, cursor.getShort(index));
                    } else if (String.class.equals(fieldType)) {
                        field.set(contact, cursor.getString(index));
                    } else if (byte[].class.equals(fieldType)) {
                        field.set(contact, cursor.getBlob(index));
                    }
                }
            } catch (Exception e) {
                Logger.warning(TAG, "setDbContactFromCursor", e);
            }
        }
        return contact;
    }


    /**
     * Pairs with onDetachedFromWindow: EventBus and the photo receiver are registered again each
     * time the view is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug(TAG, "WatchLossLayout onAttachedToWindow");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The receiver is registered only here and removed only on detach, so photo broadcasts
        // reach the view only while it is in a window.
        if (photoStateReceiver != null) {
            photoStateReceiver.register();
        }
    }



    @Override
    protected void onDetachedFromWindow() {
        // Cancelling and clearing the lookup stops a late result from changing a detached view;
        // the next getAdminContact call builds a new one.
        if (null != adminContactSubscription) {
            adminContactSubscription.unsubscribe();
            adminContactSubscription = null;
        }
        Logger.debug(TAG, "WatchLossLayout onDetachedFromWindow");
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
        if (photoStateReceiver != null) {
            photoStateReceiver.unregister();
        }
    }

    /**
     * The icon opens the exit-loss dialog and the confirm button closes it; the visibility checks
     * skip calls that would change nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources14.IdRes.iv_exit_loss_mode) {
            if (exitLossModeLayout.getVisibility() != VISIBLE) {
                exitLossModeLayout.setVisibility(VISIBLE);
            }

        } else if (id == AppResources14.IdRes.btn_exit_loss_know) {
            if (exitLossModeLayout.getVisibility() != GONE) {
                exitLossModeLayout.setVisibility(GONE);
            }
        }
    }


    /**
     * Called on each setBindStatus with the release feature on, replacing any earlier listener
     * with a new one.
     */
    private void setReleaseLossClickListener() {
        if(releaseLossLockView == null) {
            return;
        }
        releaseLossLockView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same timestamp as the contact button, so a release tap within 500 ms of
                // a shown call is ignored.
                if (System.currentTimeMillis() - lastCallOwnerTime < clickInterval) {
                    Logger.debug(TAG, "WatchLossLayout  you click too fast after call owner");
                    return;
                }
                // The dialog is kept in a field so dismissDialog can close it later.
                dialog = PhoneNumberInputDialog.getInstance(context);
                dialog.show();
                Logger.debug(TAG, "WatchLossLayout  dialog.show()");
            }
        });

    }

    //点击联系亲情的接口
    private OnClickListener callOwnerListener = new OnClickListener() {
        // Taps are ignored only during the 500 ms after a call was shown; taps after a failed
        // attempt go through at once.
        @Override
        public void onClick(View v) {
            if (System.currentTimeMillis() - lastCallOwnerTime < clickInterval) {
                Logger.debug(TAG, "WatchLossLayout  you click too fast after call owner");
                return;
            }
            callOwner();
            Logger.debug(TAG, "WatchLossLayout callOwner()");
        }
    };

    /**
     * The checks run in order: SIM present, SIM not blocked, mobile service, and only then is the
     * popup shown and the event counted; each failure shows its own toast and returns.
     */
    private void callOwner() {
        if (adminContact != null) {
            if (isSimUnavailable(context)) {
                ToastUtil.showToast(context, context.getString(AppResources14.StringRes.watch_loss_no_sim_card));
                return;
            }
            int simState = SimCardUtil.getSimState2(context);
            // A SIM state code of 2 picks the SIM protect message, and any other blocked state
            // picks the locking message.
            if (SimCardUtil.isSimStateBlocked(simState)) {
                String text = simState == 2
                        ? context.getString(AppResources14.StringRes.string_sim_protect)
                        : context.getString(AppResources14.StringRes.string_sim_locking);
                ToastUtil.showToast(context, text);
                return;
            }
            if (!isMobileNetworkAvailable(context)) {
                ToastUtil.showToast(context, context.getString(AppResources14.StringRes.watch_loss_no_mobile_network));
                return;
            }
            // The time is taken before showContact, so the 500 ms gap starts even if showing the
            // popup fails.
            lastCallOwnerTime = System.currentTimeMillis();
            popWindowManager.showContact(adminContact);
            BehaviorUtil.countEvent(getContext(), BEHAVIOR_CONTACT_OWNER);
        } else {
            // With no guardian in memory, the file saved by saveAdminToFile is used instead.
            dealPersonalWatchLoss(context);
        }
    }

    /**
     * Reads the current SIM state from TelephonyManager and returns true only for the two raw
     * state codes checked below.
     */
    public boolean isSimUnavailable(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        if (simState == 1 || simState == 6) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only whether the current mobile state reports service counts; Wi-Fi and data settings play
     * no part.
     */
    private boolean isMobileNetworkAvailable(Context context) {
        return signalHelper.getCurrentMobileState().hasService;
    }

    /**
     * The exit icon is shown only when bound; when unbound and the release feature is on, the
     * release button appears, the loss-status property is set and mobile data may be turned on.
     */
    public void setBindStatus(Context context, boolean bindStatus) {
        //右上角退出丢失模式按钮是否显示
        exitLossModeIcon.setVisibility(bindStatus ? VISIBLE : GONE);
        if (DeviceInfo6.isReleaseLossLockEnabled() && !bindStatus) {
            releaseLossLockView.setVisibility(VISIBLE);
            // This persistent property is set to true on this path only, and the else branch does
            // not clear it.
            SystemProperties.setBoolean("persist.sys.watchlossstatus", true);
            boolean isMobileHandClose = SystemPropertyHelper.getBoolean("persist.sys.mobile.hand.close", false);
            Logger.debug(TAG, "setBindStatus ; isMobileHandClose = " + isMobileHandClose);
            // Mobile data is turned on unless the property above reads true, so the user's own
            // choice to keep data off is kept.
            if (!isMobileHandClose) {
                NetworkUtils.setMobileDataEnabled(context, true);
            }
            setReleaseLossClickListener();
        } else {
            releaseLossLockView.setVisibility(GONE);
        }
        Logger.debug(TAG, "bindStatus = " + bindStatus);

    }

    /**
     * Serializes the whole contact to JSON and writes it through RxUtils.runOnMain, replacing the
     * last saved guardian; a null contact writes nothing.
     */
    private void saveAdminToFile(DbContact admin) {
        if (admin == null) {
            Logger.debug(TAG, "saveAdminToFile the  admin is null");
            return;
        }
        Logger.debug(TAG, "saveAdminToFile the  adminNumber is " + admin);
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                FileUtils.writeFileFromString(FACTORY_RESET_BACK_PATH + LAST_ADMIN_FILE_NAME, JSONUtil.toJSON(admin), false);
            }
        });
    }


    /**
     * Only forwards to loadLastAdmin; the context argument is not used further, and the toasts use
     * the field instead.
     */
    private void dealPersonalWatchLoss(Context context) {
        loadLastAdmin(context);
    }

    private void loadLastAdmin(Context context) {
        // A missing file reads as the empty default, so a missing and an empty file both lead to
        // the no-contact toast.
        String adminJson = FileUtils.readFile2String(new File(FACTORY_RESET_BACK_PATH + LAST_ADMIN_FILE_NAME), "");
        Logger.debug(TAG, " dealPersonalWatchLoss adminJson = " + adminJson);
        if (TextUtils.isEmpty(adminJson)) {
            ToastUtil.showToast(this.context, this.context.getString(AppResources14.StringRes.watch_loss_no_contact));
            return;
        }
        dealWithAdminJson(adminJson);
    }

    /**
     * Unlike callOwner, this path does not check for a blocked SIM and does not count the behavior
     * event.
     */
    private void dealWithAdminJson(String adminJson) {
        // The parsed contact replaces adminContact, so later taps take the callOwner path. If
        // parsing gives null, nothing is shown and no toast appears.
        adminContact = JSONUtil.fromJSON(adminJson, DbContact.class);
        if (adminContact != null) {
            if (isSimUnavailable(context)) {
                ToastUtil.showToast(context, context.getString(AppResources14.StringRes.watch_loss_no_sim_card));
                return;
            }
            if (!isMobileNetworkAvailable(context)) {
                ToastUtil.showToast(context, context.getString(AppResources14.StringRes.watch_loss_no_mobile_network));
                return;
            }
            Logger.debug(TAG, " dealPersonalWatchLoss adminJson = " + adminContact);
            // Starts the same 500 ms gap as a call from callOwner.
            lastCallOwnerTime = System.currentTimeMillis();
            popWindowManager.showContact(adminContact);
        }
    }

    /**
     * Closes the release dialog only when one was created and is still showing.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Sticky, so the last posted message is delivered again on each registration and the panel
     * shows the latest owner text after the view is attached again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WatchLockedMessageEvent watchLockedMessageEvent) {
        Logger.debug(TAG, "onMessageEvent watchLockedMessageEvent: "+watchLockedMessageEvent);
        watchLossMessage = watchLockedMessageEvent.getMessage();
        updateOwnerMessage(watchLossMessage);
    }

    /**
     * Turning the screen off hides the exit-loss dialog, so it is closed when the screen turns
     * back on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenOffEvent(WatchLockedScreenOffEvent watchLockedMessageEvent){
        Logger.info(TAG,"onScreenOffEvent");
        if(exitLossModeLayout != null && exitLossModeLayout.getVisibility() != GONE){
            Logger.debug(TAG,"息屏退出取消挂失提示");
            exitLossModeLayout.setVisibility(GONE);
        }
    }

    /**
     * While a photo is being taken, the panel keeps the photo text and only the field changes; the
     * stored message is shown again once the receiver clears the flag.
     */
    private void updateOwnerMessage(String watchLossMessage) {
        if (!photoStateActive) {
            // The panel shows only when the message is not empty and persist.sys.bindstatus reads
            // true; otherwise it is hidden, even if a message exists.
            if (!TextUtils.isEmpty(watchLossMessage) && SystemProperties.getBoolean("persist.sys.bindstatus",false)) {
                ownerMessageTitleView.setText(context.getString(AppResources14.StringRes.watch_loss_owner_message_title));
                ownerMessageContentView.setText(watchLossMessage);
                ownerMessageScrollView.setVisibility(VISIBLE);
            } else {
                ownerMessageScrollView.setVisibility(GONE);
            }
        }
    }

    /**
     * Must be called before any contact can be shown, since callOwner and dealWithAdminJson call
     * showContact on this reference.
     */
    public void setPopWindowManager(UnlockViewController popWindowManager) {
        this.popWindowManager = popWindowManager;
    }

    /**
     * Inner class, so it writes the outer view's photo flag and message views, and registers
     * itself with the outer context.
     */
    class PhotoStateReceiver extends BroadcastReceiver {

        private PhotoStateReceiver() {
        }

        /**
         * Filters on the one photo-state action only.
         */
        public void register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_PHOTO_STATE);
            context.registerReceiver(this, filter);
        }

        /**
         * Android throws if unregisterReceiver is called for a receiver that is not registered, so
         * this must follow a matching register.
         */
        public void unregister() {
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Logger.error(TAG, "PhotoStateReceiver onReceive intent is null");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                Logger.warning(TAG, "PhotoStateReceiver onReceive action is null");
                return;
            }
            if (ACTION_PHOTO_STATE.equals(action)) {
                boolean photoState = intent.getBooleanExtra(EXTRA_PHOTO_STATE, false);
                Logger.debug(TAG, "PhotoStateReceiver onReceive ACTION_PHOTO_STATE, photoState: " + photoState);
                // A missing extra counts as false, which clears the photo state.
                if (photoState) {
                    photoStateActive = true;
                    ownerMessageTitleView.setText(WatchLossLayout.this.context.getString(AppResources14.StringRes.watch_loss_text_title));
                    ownerMessageContentView.setText(WatchLossLayout.this.context.getString(AppResources14.StringRes.watch_loss_take_photo));
                    ownerMessageScrollView.setVisibility(VISIBLE);
                } else {
                    // Clearing the flag first lets updateOwnerMessage put back the stored owner
                    // message, or hide the panel if that message should not show.
                    photoStateActive = false;
                    updateOwnerMessage(watchLossMessage);
                }
            }
        }
    }

}
