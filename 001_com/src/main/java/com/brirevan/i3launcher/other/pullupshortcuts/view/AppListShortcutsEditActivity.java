/*
 * Activity for picking which launcher activities appear as quick-app shortcuts, with at most eight
 * picked by tapping. initData runs loadItems on an io thread. loadItems builds a title row plus
 * one row per launcher activity, marks rows that match the displayed app infos, filters by app
 * pattern and counts the preselected rows. On the main thread the rows fill the adapter and the
 * confirm button gets its click handler. Taps toggle rows under the cap. Confirming saves the
 * selected rows as app infos, posts them in an AppListShortcutEditEvent and finishes the activity
 * shortly after.
 */
package com.brirevan.i3launcher.other.pullupshortcuts.view;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.common.widget.DefaultViewHolder;
import com.brirevan.common.widget.OnItemClickListener;
import com.brirevan.i3launcher.AppPatternManager;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.BaseView;
import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.i3launcher.DensityUtils;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.IconButtonStyle;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.Mapper;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.Observable;
import com.brirevan.i3launcher.OsStyleConfigManager;
import com.brirevan.i3launcher.PackageNameProvider;
import com.brirevan.i3launcher.R;
import rx.functions.Action1;
import com.brirevan.i3launcher.RxSchedulers;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.ShortcutsUtils;
import com.brirevan.i3launcher.SystemBehaviorReporter;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.AppListBean;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.AppListShortcutEditEvent;
import com.brirevan.ui.widget.button.IconButton;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.ui.widget.scalablecontainer.AppLinearLayout;
import com.brirevan.ui.widget.scalablecontainer.AppRecyclerView;
import com.brirevan.ui.widget.scalablecontainer.ScaleEdgeLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Description : 应用列表自定义页面
 */
public class AppListShortcutsEditActivity extends BaseActivity<BaseView, BasePresenter<BaseView>> implements BaseView {
    private static final String TAG = "AppListShortcutsEditActivity";

    private AppRecyclerView mRecyclerView;
    private AppListAdapter mAdapter;
    /**
     * Rows shown by AppListAdapter, which reads this list directly; loadItems puts the title row
     * first, before filtering.
     */
    private List<AppItem> mItems;
    private LongSolidButton mSureButton;
    /**
     * Number of selected app items. It is seeded in loadItems from the preselected entries, then
     * moved up or down by one on each accepted tap.
     */
    private int mSelectedCount;
    /**
     * Upper figure in the confirm button label and the most apps a tap may select.
     */
    private static final int MAX_SELECT_COUNT = 8;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list_shortcuts_edit);
        initView();
        initData();
    }

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.arv_app_list);
        mSureButton = findViewById(R.id.lsb_sure);
        mItems = new ArrayList<>();
        mAdapter = new AppListAdapter(this);
        mRecyclerView.setLayoutManager(new ScaleEdgeLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder t, int position) {
                // Only app rows get a click listener (onBindViewHolder returns early for the
                // title), so position always refers to an app item. The count, the flag and the
                // button label change together on every accepted tap.
                AppItem item = mItems.get(position);
                boolean selected = item.selected;
                if (selected) {
                    //取消选择
                    mSelectedCount--;
                    item.selected = false;
                    updateSureButton();
                    mAdapter.notifyItemChanged(position);
                } else {
                    //选中
                    if (mSelectedCount >= MAX_SELECT_COUNT) {
                        showSelectionToast();
                        return;
                    }
                    mSelectedCount++;
                    updateSureButton();
                    item.selected = true;
                    mAdapter.notifyItemChanged(position);
                }
            }

            private void showSelectionToast() {
                // The toast text is formatted with the current selected count.
                ToastUtil.showToast(AppListShortcutsEditActivity.this, getString(R.string.app_list_max_size, mSelectedCount));
            }
        });

        // 给列表最底部添加高度，使其内容不遮挡底部按钮
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Resets the reused Rect first, so only the last position gets the 45dp bottom
                // inset. With 10 rows, only position 9 gets it.
                outRect.set(0, 0, 0, 0);
                if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() == mAdapter.getItemCount() - 1) {
                    outRect.bottom = DensityUtils.dpToPx(AppListShortcutsEditActivity.this, 45);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the confirm button below its resting place while the user drags and brings
                // it back when scrolling stops; the settling state leaves it where it is.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mSureButton.animate().translationY(0).setDuration(400).start();
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mSureButton.animate().translationY(1.5f * mSureButton.getHeight()).setDuration(400).start();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception thrown during dispatch is logged, and the event is reported as not
        // consumed instead of being passed up.
        boolean touchEvent = false;
        try {
            touchEvent = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            Logger.error(TAG, "dispatchTouchEvent:", e);
        }
        return touchEvent;
    }

    /**
     * Called after loading and after every accepted tap, so the label always shows the current
     * count against MAX_SELECT_COUNT.
     */
    private void updateSureButton() {
        mSureButton.setVisibility(View.VISIBLE);
        mSureButton.getTv().setText(getString(R.string.sure_count_max, mSelectedCount, MAX_SELECT_COUNT));
    }

    @Override
    public void initData() {
        // The anonymous Callable only delegates to loadItems, which does the PackageManager work
        // off the main thread.
        Observable.fromCallable(new Callable<List<AppItem>>() {
            @Override
            public List<AppItem> call() throws Exception {
                return loadItemsInBackground();
            }

            public List<AppItem> loadItemsInBackground() throws Exception {
                return loadItems();
            }
        })
                .subscribeOn(RxSchedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object value) {
                        onItemsLoaded((List<AppItem>) value);
                    }

                    // The confirm listener is attached only here, after the rows arrive, so a tap
                    // on the button before loading ends has no handler.
                    public void onItemsLoaded(List<AppItem> items) {
                        mItems.addAll(items);
                        mAdapter.notifyDataSetChanged();
                        updateSureButton();
                        mSureButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitSelection();
                            }
                        });
                    }
                }, RxUtils.errorHandler(TAG + "_initData"));
    }

    /**
     * Each selected app row becomes an AppInfo and every other row maps to null, which nonNullList
     * then drops, keeping row order. The list is saved before the event is posted.
     * AppListShortCutsView then updates from the event without querying again.
     */
    private void submitSelection() {
        SystemBehaviorReporter.reportQuickAppCount(AppListShortcutsEditActivity.this, mSelectedCount);

        List<AppListBean.AppInfo> appInfos = CollectionUtils2.nonNullList(CollectionUtils2.mapList(mItems, new Mapper<AppItem, AppListBean.AppInfo>() {
            @Override
            public AppListBean.AppInfo apply(AppItem appItem) {
                if (appItem.itemType == AppItem.TYPE_APP && appItem.selected) {
                    return new AppListBean.AppInfo(appItem.packageName, appItem.activityName, appItem.icon);
                }
                return null;
            }
        }), true);
        ShortcutsUtils.saveAppInfos(this, appInfos);
        EventBus.getDefault().post(new AppListShortcutEditEvent(appInfos));
        // Finishes after 50ms, unless the activity is already finishing or destroyed.
        RxUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    finish();
                }
            }
        }, 50);
    }

    /**
     * Each launcher activity is preselected when a displayed app info matches both its package and
     * activity name, compared with Objects.equals so nulls match nulls. The app-pattern filter
     * works on PackageNameProvider, and the cast back is valid because every provider passed in is
     * an AppItem. Selected rows are counted only after filtering, so rows the pattern removes do
     * not count toward mSelectedCount.
     */
    private List<AppItem> loadItems() {
        PackageManager pm = getPackageManager();
        List<AppItem> items = CollectionUtils2.listOfNonNull(new AppItem[]{AppItem.createTitleItem()});
        List<ResolveInfo> resolveInfos = ShortcutsUtils.queryLauncherActivities();
        List<AppListBean.AppInfo> appInfos = ShortcutsUtils.getDisplayedAppInfos();
        for (ResolveInfo resolveInfo : resolveInfos) {
            AppItem item = AppItem.fromResolveInfo(pm, resolveInfo);
            item.selected = CollectionUtils2.findFirst(appInfos, new Mapper<AppListBean.AppInfo, Boolean>() {
                @Override
                public Boolean apply(AppListBean.AppInfo appInfo) {
                    return Objects.equals(item.packageName, appInfo.getPackageName())
                            && Objects.equals(item.activityName, appInfo.getTargetActivity());
                }
            }) != null;
            items.add(item);
        }
        List<PackageNameProvider> packageNameProviders = CollectionUtils2.mapList(items, (Mapper<AppItem, PackageNameProvider>) appItem -> appItem);
        List<AppItem> filteredItems = CollectionUtils2.mapList(AppPatternManager.getInstance(this).filterByAppPattern(packageNameProviders),
                (Mapper<PackageNameProvider, AppItem>) packageNameProvider -> (AppItem) packageNameProvider);

        for (AppItem item : filteredItems) {
            if (item.selected) {
                mSelectedCount++;
            }
        }
        return filteredItems;
    }

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    /**
     * Row model for the editor. itemType also serves as the adapter view type: 0 for the title, 1
     * for an app. A title row has no package, activity, label or icon.
     */
    public static class AppItem implements PackageNameProvider {
        public static final int TYPE_TITLE = 0;
        public static final int TYPE_APP = 1;
        private int itemType;
        private String packageName;
        private String activityName;
        private String label;
        private Drawable icon;
        private boolean selected;

        @Override
        public String getPackageName() {
            return packageName;
        }

        private static AppItem createTitleItem() {
            AppItem title = new AppItem();
            title.itemType = TYPE_TITLE;
            return title;
        }

        /**
         * Loads the icon and label through PackageManager; loadItems calls this on the io thread
         * for each launcher activity.
         */
        public static AppItem fromResolveInfo(PackageManager pm, ResolveInfo resolveInfo) {
            AppItem item = new AppItem();
            item.itemType = TYPE_APP;
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            Drawable iconDrawable = activityInfo.loadIcon(pm);
            String label = activityInfo.loadLabel(pm).toString();
            item.packageName = activityInfo.packageName;
            item.activityName = activityInfo.name;
            item.icon = iconDrawable;
            item.label = label;
            return item;
        }
    }

    /**
     * Adapter over the activity's mItems. Icons are center-cropped and rounded, with a corner
     * radius taken from the style config's item height.
     */
    class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;
        private LayoutInflater mInflater;
        private RequestOptions mImageLoader;
        private OnItemClickListener mItemClickListener;

        public AppListAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            Transformation[] transformations = {
                    new CenterCrop(),
                    new RoundedCorners(OsStyleConfigManager.getInstance().getItemHeight(mContext))
            };
            mImageLoader = new RequestOptions().transforms(transformations);
        }

        public void setOnItemClickListener(OnItemClickListener itemClickListener) {
            mItemClickListener = itemClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any view type other than TYPE_APP gets the title layout.
            if (viewType == AppItem.TYPE_APP) {
                return new EditViewHolder(mInflater.inflate(R.layout.item_app_list_edit, parent, false));
            }
            return new DefaultViewHolder(mInflater.inflate(R.layout.item_app_list_edit_title, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AppItem item = mItems.get(position);
            // Title rows need no binding and never get a click listener.
            if (item.itemType != AppItem.TYPE_APP) {
                return;
            }
            final EditViewHolder viewHolder = (EditViewHolder) holder;
            if (item.selected) {
                viewHolder.mSelectButton.setMode(IconButtonStyle.Mode.CHECKED);
                viewHolder.mSelectButton.setImageResource(R.drawable.ic_tick);
            } else {
                viewHolder.mSelectButton.setImageResource(R.drawable.ic_tick_not);
                viewHolder.mSelectButton.setMode(IconButtonStyle.Mode.UNCHECKED);
            }
            Glide.with(mContext)
                    .load(item.icon)
                    .apply(mImageLoader)
                    .into(viewHolder.mIcon);
            viewHolder.mName.setText(item.label);
            // The listener reads getAdapterPosition when clicked instead of the bound position, so
            // it reports where the row is now.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener == null) {
                        return;
                    }
                    mItemClickListener.onItemClick(viewHolder, viewHolder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mItems.get(position).itemType;
        }

        /**
         * Holds the icon, name and select button that onBindViewHolder fills for an app row.
         */
        class EditViewHolder extends RecyclerView.ViewHolder {
            private ImageView mIcon;
            private TextView mName;
            private IconButton mSelectButton;
            private AppLinearLayout mItemContainer;

            public EditViewHolder(View itemView) {
                super(itemView);
                mIcon = itemView.findViewById(R.id.iv_icon);
                mName = itemView.findViewById(R.id.tv_app_name);
                mSelectButton = itemView.findViewById(R.id.ib_select);
                mItemContainer = itemView.findViewById(R.id.global_item);
            }
        }
    }
}
