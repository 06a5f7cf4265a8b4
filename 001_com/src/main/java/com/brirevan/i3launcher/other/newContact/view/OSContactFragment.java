package com.brirevan.i3launcher.other.newContact.view;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.common.resource.base.HomeBaseFragment;
import com.brirevan.i3launcher.ContactAdapterBean;
import com.brirevan.i3launcher.ContactBusinessUtil;
import com.brirevan.i3launcher.ContactLiteUtil;
import com.brirevan.i3launcher.ContactPresenter;
import com.brirevan.i3launcher.module.init.BindWatchReceiver;
import com.brirevan.i3launcher.ContactSelectView;
import com.brirevan.i3launcher.ContactWordViewHolder;
import com.brirevan.i3launcher.DynamicPageManager;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import com.brirevan.i3launcher.OsContactAdapter;
import com.brirevan.i3launcher.SimCardUtil;
import com.brirevan.i3launcher.VideoChatInterceptUtil;
import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.systemui.pop.PopWindowManager;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 联系人页：桌面分页（CONTACT）与独立的OSContactActivity共用。
 * 数据由ContactPresenter加载（过滤隐藏/模式联系人、排序、清除未接），列表由OsContactAdapter展示。
 */
public class OSContactFragment extends HomeBaseFragment<ContactSelectView, ContactPresenter> implements ContactSelectView {

    private static final String TAG = "OSContactFragment";

    private ContactRecycleView recyclerView;
    private OsContactAdapter adapter;
    private List<DbContact> contacts = new ArrayList<>();
    /** 是否由OSContactActivity单独打开（不在桌面分页中） */
    private boolean standalone;
    /** 联系人列表是否已经显示过一次 */
    private boolean contactReady;
    private int scrollY;
    /** 首次绑定后重新读取联系人 */
    private final BindWatchReceiver.BindWatchListener bindWatchListener = this::refresh;

    @Override
    public ContactPresenter createPresenter() {
        return new ContactPresenter(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.addBindWatchListener(bindWatchListener);
    }

    @Override
    public void onDestroy() {
        presenter.removeBindWatchListener(bindWatchListener);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new ContactRecycleView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 2));
        adapter = new OsContactAdapter(inflater.getContext());
        recyclerView.setAdapter(adapter);
        // 长按联系人进入编辑模式：最近通话、拨号、添加联系人显示移除按钮，移除后重排列表
        adapter.setItemLongPressListener(holder -> adapter.enterEditMode());
        adapter.setEditModeListener(new OsContactAdapter.EditModeListener() {
            @Override
            public void onEditModeChanged(boolean isEditMode) {
            }

            @Override
            public void onItemsChanged() {
                refreshList();
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (holder instanceof ContactWordViewHolder || holder instanceof OsContactAdapter.UnbindContactHolder) {
                    view.setOnClickListener(OSContactFragment.this::onContactClick);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                scrollY += dy;
                if (!standalone) {
                    DynamicPageManager.getInstance().onFragmentScroll(OSContactFragment.this, scrollY);
                }
            }
        });
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.registerCallStateReceiver();
        presenter.reloadContacts();
        presenter.fetchContacts(false);
    }

    @Override
    public void onDestroyView() {
        presenter.unregisterCallStateReceiver();
        presenter.unregisterContactListener();
        super.onDestroyView();
    }

    /**
     * 点击联系人：弹出拨打确认，确认后支持视频通话的联系人经视频通话拦截检查发起视频通话，
     * 不支持的（如只有号码）发起音频呼叫
     */
    private void onContactClick(View view) {
        ContactAdapterBean bean = adapter.getBean(recyclerView.getChildAdapterPosition(view));
        final DbContact contact = bean == null ? null : bean.getContact();
        if (contact == null) {
            // 无联系人的入口：按动作类型打开添加联系人、通话记录或拨号
            switch (bean == null ? 0 : bean.getActionType()) {
                case ContactAdapterBean.ACTION_ADD:
                    ContactLiteUtil.startAppendContactActivity(getContext());
                    break;
                case ContactAdapterBean.ACTION_RECENT:
                    ContactLiteUtil.startCallLogActivity(getContext());
                    break;
                case ContactAdapterBean.ACTION_CALL:
                    ContactLiteUtil.startDialCall(getContext());
                    break;
                default:
                    break;
            }
            return;
        }
        final boolean video = ContactBusinessUtil.supportsVideoChat(getContext(), contact,
                ModeManager.getInstance().getCurrentConfig().supportVideoChat());
        // 音频呼叫前检查sim卡状态：sim卡不可用时checkAndStartCall只提示飞行模式或sim卡状态
        if (!video && SimCardUtil.getSimState2(getContext()) != 5) {
            VideoChatInterceptUtil.checkAndStartCall(getContext(), contact);
            return;
        }
        final PopWindowManager popWindowManager = PopWindowManager.getInstance(getContext());
        popWindowManager.setCallConfirmLeftListener(v -> popWindowManager.hideContactCallConfirm());
        popWindowManager.setCallConfirmRightListener(v -> {
            popWindowManager.hideContactCallConfirm();
            if (video) {
                VideoChatInterceptUtil.requestVideoChatStatus(view.getContext(), contact);
            } else {
                VideoChatInterceptUtil.checkAndStartCall(view.getContext(), contact);
            }
        });
        popWindowManager.showContactCallConfirm(contact, view, false);
    }

    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    public boolean isContactReady() {
        return contactReady;
    }

    /**
     * 重新读取本地联系人并刷新列表
     */
    public void refresh() {
        if (presenter != null) {
            presenter.reloadContacts();
        }
    }

    /**
     * 不在当前页时，是否仍由本页的滑动带动分页指示器：只在桌面分页中且本页可见时
     */
    public boolean shouldFollowHeadScroll() {
        return !standalone && isVisible();
    }

    @Override
    public void refreshList() {
        if (adapter != null) {
            adapter.fillList(contacts, false);
        }
    }

    /**
     * 本地联系人：过滤隐藏与当前模式不显示的联系人，排序后交给presenter处理未接记录，再回到showFrequentContacts
     */
    @Override
    public void showContacts(List<DbContact> dbContacts) {
        if (presenter == null) {
            return;
        }
        List<DbContact> shown = presenter.filterByMode(presenter.filterHiddenContacts(dbContacts));
        presenter.prepareContacts(shown)
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new Action1<List<DbContact>>() {
                    @Override
                    public void call(List<DbContact> sorted) {
                        if (sorted == null || sorted.isEmpty()) {
                            showFrequentContacts(new ArrayList<DbContact>());
                        } else if (presenter != null) {
                            presenter.showContacts(sorted);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "showContacts error: " + throwable);
                    }
                });
    }

    @Override
    public void showFrequentContacts(List<DbContact> frequentContacts) {
        contacts = frequentContacts;
        contactReady = true;
        refreshList();
    }

    /**
     * 通话显示权限变化：重新加载联系人
     */
    @Override
    public void showLoading() {
        contactReady = false;
        refresh();
    }
}
