/*
 * Builds one pager page per QuickDialBean and wires its call button. instantiateItem inflates a
 * page, adds it to the container, and returns the view itself as the page key; bindItem then picks
 * a binder by type. Admin pages register a contact listener whose result fills adminContact and
 * the name row. Police and doctor pages only record selectedAction and ask QuickDialLayout to show
 * a warning, while the public dialPolice and dialAmbulance build a contact on the fly. Every dial
 * ends in dialContact, which checks the SIM and hands off to PopWindowManager.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.common.widget.viewpager.PagerAdapter;
import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.systemui.pop.layout.QuickDialLayout;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.List;

/**
 * 描述：快捷拨号 页面 的adapter
 */
public class QuickDialAdapter extends PagerAdapter {

    private static final String LOG_TAG = "quick_call --> QuickDialAdapter";

    /**
     * Backing list read by position in getCount and bindItem; it is stored as given, not copied.
     */
    private final List<QuickDialBean> items;
    private final Context context;
    private final QuickDialLayout quickDialLayout;

    //资源字符串
    private final String adminTitle;
    private final String noContactText;
    private final String noSimText;
    private final float startMargin;
    private final float topMargin;

    private final int nameColor;
    private final int adminColor;


    /**
     * Set by loadAdmin and dropped by cancelAdminQuery once contacts arrive; nothing else in this
     * class reads it.
     */
    private ContactDao adminQuery;//管理员查询
    /**
     * First contact of type 0 from a load. It stays null until a load finds one, and a later load
     * with no match leaves the old value in place.
     */
    private DbContact adminContact; //管理员数据
    private TelephonyManager telephonyManager;

    //选择的操作
    private int selectedAction = -1;

    public QuickDialAdapter(Context context, List<QuickDialBean> items, QuickDialLayout quickDialLayout) {
        this.items = items;
        this.context = context;
        this.quickDialLayout = quickDialLayout;
        Resources r = context.getResources();
        // The admin label is wrapped in square brackets here, and refreshAdminInfo later finds the
        // start of the coloured span by searching for "[".
        adminTitle = "[" + r.getString(R.string.admin) + "]";
        noContactText = r.getString(R.string.quick_dial_no_contact);
        noSimText = r.getString(R.string.watch_loss_no_sim_card);

        // startMargin is subtracted twice from the screen width to judge whether name and label
        // fit on one line, and topMargin is applied only when they don't fit.
        startMargin = r.getDimension(R.dimen.item_quick_dial_text_startMargin);
        topMargin = r.getDimension(R.dimen.item_quick_dial_text_topMargin_small);
        nameColor = r.getColor(R.color.item_quick_dial_text_name);
        adminColor = r.getColor(R.color.item_quick_dial_text_admin);
    }


    /**
     * 管理员查询 取消
     */
    public void cancelAdminQuery() {
        // Only drops this adapter's reference; no call is made on the DAO itself.
        if (adminQuery != null) {
            adminQuery = null;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false and added by hand, so the same view can be returned as
        // the page key that isViewFromObject compares by identity.
        View item = LayoutInflater.from(context).inflate(R.layout.item_quick_dial, container, false);
        container.addView(item);
        bindItem(item, position);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.debug(LOG_TAG, "destroyItem position = " + position);
        container.removeView((View) object);
    }

    private void bindItem(View itemView, int position) {
        final QuickDialBean item = items.get(position);
        final ImageView icon = (ImageView) itemView.findViewById(R.id.iv_item_quick_dial);
        final TextView name = (TextView) itemView.findViewById(R.id.tv_name_item_quick_dial);
        final TextView admin = (TextView) itemView.findViewById(R.id.tv_admin_item_quick_dial);
        final LongSolidButton longSolidButton = (LongSolidButton) itemView.findViewById(R.id.btn_item_quick_call);
        longSolidButton.getTv().setText(R.string.quick_dial);
        // Any type other than police or doctor falls through to the admin binder, because default
        // shares its case.
        switch (item.getType()) {
            case QuickDialBean.TYPE_ADMIN:
            default:
                loadAdmin(icon, name, admin, longSolidButton, item);
                break;
            case QuickDialBean.TYPE_POLICE:
                bindPoliceItem(icon, name, admin, longSolidButton, item);
                break;
            case QuickDialBean.TYPE_DOCTOR:
                bindDoctorItem(icon, name, admin, longSolidButton, item);
                break;
        }

    }


    /**
     * 查询 管理员数据
     *
     * @param icon
     * @param name
     * @param admin
     * @param longSolidButton
     * @param item
     */
    private void loadAdmin(final ImageView icon, final TextView name, final TextView admin, LongSolidButton longSolidButton, final QuickDialBean item) {
        adminQuery = ContactDbImpl.getInstance(context);
        adminQuery.setContactListener(new ContactListener() {
            @Override
            public void onContactsLoaded(Object o) {
                // The listener receives the contacts as an Object and casts it to List<DbContact>.
                List<DbContact> contacts = (List<DbContact>) o;
                for (DbContact contact : contacts) {
                    // Type 0 marks the admin, and the first match wins.
                    if (contact.getContactType() == 0) {
                        adminContact = contact;
                        break;
                    }
                }
                Logger.info(LOG_TAG, "adminContact = " + adminContact);
                // The DAO reference is dropped before the views are filled; refreshAdminInfo
                // writes into the views captured when this page was bound.
                cancelAdminQuery();
                refreshAdminInfo(icon, name, admin, item);
            }
        });

        longSolidButton.setBgColorIdArray(item.getBgColorIdArray());
        longSolidButton.getTv().setText(item.getBtnText());
        longSolidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(LOG_TAG, "管理员 被点击");
                // States that SimCardUtil.isSimStateBlocked reports are stopped here: PIN_REQUIRED
                // shows one message, and any other blocked state shows the other. Other states go
                // on to dialAdmin, where dialContact still checks for an absent or unready SIM.
                int simState = SimCardUtil.getSimState2(context);
                if (SimCardUtil.isSimStateBlocked(simState)) {
                    //给出提示
                    int msgId;
                    if (simState == TelephonyManager.SIM_STATE_PIN_REQUIRED) {
                        msgId = R.string.string_sim_protect;
                    } else {
                        msgId = R.string.string_sim_locking;
                    }
                    ToastUtil.showToast(context, context.getString(msgId));

                } else {
                    selectedAction = 0;
                    dialAdmin();
                }
            }
        });
    }


    private void refreshAdminInfo(final ImageView icon, final TextView name, final TextView admin, final QuickDialBean item) {
        // Leaves the page as inflated when no admin has been found.
        if (adminContact == null) {
            Logger.warning(LOG_TAG, "adminContact = null , return !");
            return;
        }
        //头像
        String path = adminContact.getPhotoPath();
        Logger.info(LOG_TAG, "refreshAdminInfo , role = " + adminContact.getRole() + " , salution = " + adminContact.getSalutation() + " , path = " + path);
        int holder = ContactPortraitHelper.getPortraitResource(context, adminContact);
        // A contact without a photo path, like a missing file, gives length 0.
        RequestOptions options = new RequestOptions()
                .placeholder(holder)
                .signature(new ObjectKey(String.valueOf(path == null ? 0 : new File(path).length())));
        // The signature is the photo file's byte length, so Glide reuses its cached image until
        // the file size changes. The portrait resource from ContactPortraitHelper shows while
        // loading.
        Glide.with(context).load(path).apply(options).into(icon);


        //名称
        String salutation = adminContact.getSalutation();

        String text = salutation + " " + adminTitle;
        int nameTitleWidth = (int) name.getPaint().measureText(text);//需要的空间宽度
        Logger.debug(LOG_TAG, text + " , font width = " + nameTitleWidth);

        // Worked case: a 320 px screen with startMargin 20 leaves 280 px. A 300 px text then moves
        // the title into the admin view and pushes the name down by topMargin.
        if (nameTitleWidth > ScreenUtil.getScreenWidth(context) - 2 * startMargin) {
            Logger.warning(LOG_TAG, "管理员 一行 放不下");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) name.getLayoutParams();
            layoutParams.topMargin = (int) topMargin;
            name.setLayoutParams(layoutParams);
            name.setText(salutation);
            admin.setText(adminTitle);
            admin.setVisibility(View.VISIBLE);
        } else {
            Logger.debug(LOG_TAG, "管理员 一行 放的下");
            // One-line case: the salutation takes nameColor and everything from the first "[" to
            // the end takes adminColor, while the space between them carries no span.
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.setSpan(new ForegroundColorSpan(nameColor), 0, salutation.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(adminColor), text.indexOf("["), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            name.setText(builder);
            admin.setVisibility(View.GONE);
        }


    }


    /**
     * 拨号 管理员
     */
    private void dialAdmin() {
        // Shows noContactText instead of dialing when no admin was found.
        if (adminContact == null) {
            Logger.warning(LOG_TAG, "adminContact = null , return !");
            ToastUtil.showToast(context, noContactText);
            return;
        }
        dialContact(adminContact);
        // Reported after dialContact returns, including when dialContact stopped because no SIM
        // was usable.
        PopLayoutBehavior.reportClickQuickDial(context);
    }

    private void bindPoliceItem(final ImageView icon, final TextView name, final TextView admin, LongSolidButton longSolidButton, final QuickDialBean item) {
        //加载图片
        int placeholder = R.drawable.ic_police;
        // The drawable resource serves as the loaded image, the placeholder and the error image,
        // and its id is the cache signature.
        RequestOptions options = new RequestOptions()
                .error(placeholder)
                .placeholder(placeholder)
                .signature(new ObjectKey(String.valueOf(placeholder)));
        Glide.with(context).load(placeholder).apply(options).into(icon);
        name.setText(item.getName());
        admin.setVisibility(View.GONE);
        longSolidButton.setBgColorIdArray(item.getBgColorIdArray());
        longSolidButton.getTv().setText(item.getBtnText());
        longSolidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(LOG_TAG, "呼叫 110 被点击");
                // Records the choice and only asks the layout to show warning 1; this click does
                // not place a call.
                selectedAction = QuickDialBean.TYPE_POLICE;
                quickDialLayout.showWarning(1);
            }
        });
    }

    /**
     * Builds a throwaway contact from the QuickDialUtil.getNumber110 number and the given display
     * name, then dials and reports the 110 click.
     */
    public void dialPolice(String name) {
        DbContact police = new DbContact();
        police.setMobileNumber(QuickDialUtil.getNumber110());
        police.setSalutation(name);
        dialContact(police);
        PopLayoutBehavior.reportClick110(context);
    }

    /**
     * Same path as dialPolice, using the getNumber120 number and the 120 report.
     */
    public void dialAmbulance(String name) {
        DbContact police = new DbContact();
        police.setMobileNumber(QuickDialUtil.getNumber120());
        police.setSalutation(name);
        dialContact(police);
        PopLayoutBehavior.reportClick120(context);
    }

    private void bindDoctorItem(final ImageView icon, final TextView name, final TextView admin, LongSolidButton longSolidButton, final QuickDialBean item) {
        //加载图片
        int placeholder = R.drawable.img_urgency_doctor;
        RequestOptions options = new RequestOptions()
                .error(placeholder)
                .placeholder(placeholder)
                .signature(new ObjectKey(String.valueOf(placeholder)));
        Glide.with(context).load(placeholder).apply(options).into(icon);
        name.setText(item.getName());
        admin.setVisibility(View.GONE);

        longSolidButton.setBgColorIdArray(item.getBgColorIdArray());
        longSolidButton.getTv().setText(item.getBtnText());
        longSolidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(LOG_TAG, "呼叫 120 被点击");
                selectedAction = QuickDialBean.TYPE_DOCTOR;
                quickDialLayout.showWarning(2);
            }
        });
    }

    /**
     * 拨号
     *
     * @param contact
     */
    private void dialContact(DbContact contact) {
        // hasSimCard returns true when no SIM is usable, so this branch is the no-card case.
        if (hasSimCard()) {//没卡 提示
            Logger.warning(LOG_TAG, "no card , return !");
            ToastUtil.showToast(context, noSimText);
            return;
        }
        // The dialer is shown before the quick-dial pop-up is hidden, and the reason text is
        // passed to hideQuickDial.
        PopWindowManager.getInstance(context).showContactDialerFocusable(contact, true);
        PopWindowManager.getInstance(context).hideQuickDial("用户点击 拨打按钮");
    }

    /**
     * sim卡检查
     *
     * @return true 表示没有可用的sim卡
     */
    public boolean hasSimCard() {
        // The TelephonyManager is cached after the first lookup, and a null service is treated as
        // no SIM.
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        if (telephonyManager == null) {
            return true;
        }
        int simState = telephonyManager.getSimState();
        boolean ret = false;
        // Only ABSENT and NOT_READY count as missing; every other state, including PIN_REQUIRED,
        // returns false.
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_NOT_READY:
                ret = true;
                break;
        }
        return ret;
    }

    /**
     * Returns -1 until a button is pressed. After that it returns 0 for the admin page, or
     * TYPE_POLICE (1) or TYPE_DOCTOR (2), and keeps that value until another press.
     */
    public int getSelectedAction() {
        return selectedAction;
    }
}
