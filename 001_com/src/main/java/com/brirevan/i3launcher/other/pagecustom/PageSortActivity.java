/*
 * Lets the user reorder and remove launcher pages in a horizontal list and save. onCreate
 * registers with EventBus, builds the views and asks the presenter to load; its answer,
 * showSortList, sets loaded so Complete and Add start to respond. A long press starts a drag whose
 * drop target chooseDropTarget picks, and each move reaches the presenter as a swap of two page
 * ids; a tap asks before removing a page. Complete and swipe-exit both pass through checkEditable;
 * a save plays an animation, and when showMessage type 4 reports success home opens at least two
 * seconds after it began.
 */
package com.brirevan.i3launcher.other.pagecustom;

import android.support.v7.widget.helper.ItemTouchHelper;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.contact.module.client.widget.callanim.SupportItemChangeLinearLayoutManager;
import rx.functions.Action0;
import rx.functions.Action1;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.CommonDialog2;
import com.brirevan.i3launcher.DynamicPageManager;
import com.brirevan.i3launcher.EmptyPageHolder;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.LoadingDialog;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PageDataViewModel;
import com.brirevan.i3launcher.PageItem;
import com.brirevan.i3launcher.PageSortAdapter;
import com.brirevan.i3launcher.PageSortPresenter;
import com.brirevan.i3launcher.PageSortViewHolder;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.SlideStateListener;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.i3launcher.TypedValueCompat;
import com.brirevan.i3launcher.other.pagecustom.constants.PageSortContract;
import com.brirevan.ui.widget.scalablecontainer.AppRecyclerView;
import com.brirevan.ui.widget.swipeback.SwipeBackLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编辑页面Activity
 *
 */
public class PageSortActivity extends BaseActivity
        implements PageSortContract.SortPageView {

    private static final String TAG = "PageSortActivity";

    private AppRecyclerView customRecyclerView;
    private PageSortAdapter customAdapter;
    private ItemTouchHelper itemTouchHelper;

    /**
     * presenter 是否已经告知view被初始化
     */
    private boolean loaded;

    /**
     * Built once on the first removal prompt and reused; its button listeners and title are set
     * again on every prompt.
     */
    private CommonDialog2 confirmDialog;

    /**
     * Set by showLoadingAnimation and read by waitThenGoHome to measure how long the animation has
     * run.
     */
    private long animationStartTime;
    private LottieAnimationView lottieView;
    private LoadingDialog loadingDialog;

    /**
     * Fraction of the dragged item's width added on each side of the window that chooseDropTarget
     * searches for a drop target.
     */
    private final double widthRatio = 0.5;

    /**
     * The least number of milliseconds the saving animation stays up before goHome runs.
     */
    private final long ANIMATION_MIN_DURATION = 2000;

    /**
     * Extra space in dp that the item decoration places before the first item and after the last
     * one.
     */
    private final int EDGE_PADDING_DP = 4;

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    protected static void start(Context context) {
        Intent intent = new Intent(context, PageSortActivity.class);
        context.startActivity(intent);
    }

    public PageSortPresenter buildPresenter() {
        return new PageSortPresenter(this, DynamicPageManager.getInstance(), PageDataViewModel.getInstance());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_sort);
        // Paired with the unregister in onDestroy; without it onPaintingInformationEvent would
        // never be called.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        ((TextView) findViewById(R.id.page_custom_sort_hint))
                .setTextColor(PageDataViewModel.getInstance().getDefaultBgColor(this));

        setupSwipeBack();
        setupRecyclerView();
        bindButtons();
    }

    private void bindButtons() {
        findViewById(R.id.page_custom_complete).setOnClickListener(this::onCompleteClick);
        findViewById(R.id.page_custom_add).setOnClickListener(this::onAddClick);
    }

    private void onCompleteClick(View v) {
        // loaded turns true only when showSortList receives a non-null list, so taps before the
        // data arrives do nothing.
        if (!loaded) {
            return;
        }
        // If checkEditable reports true the order is saved; otherwise confirmThen simply finishes
        // the screen.
        Action0 action = this::saveSort;
        confirmThen(action);
    }

    private void onAddClick(View v) {
        if (!loaded) {
            return;
        }
        PageAddActivity.start(this);
    }

    private void setupSwipeBack() {
        SwipeBackLayout slidr = (SwipeBackLayout) findViewById(R.id.sbl);
        slidr.setLeftSlideWidth((int) TypedValueCompat.dpToPx(15));
        slidr.setContentView(slidr);
        slidr.setSlideStateListener(new SlideStateListener() {
            @Override
            public void onSlideBack() {
                Logger.debug(TAG, "call onSlideBack");
            }

            @Override
            public void onSlideExit() {
                Logger.debug(TAG, "call onSlideExit");

                // On a swipe exit the exit dialog appears only when checkEditable reports true;
                // otherwise the screen closes straight away.
                Action0 action = () -> showExitDialog();
                confirmThen(action);
            }

        });
    }

    /**
     * 由presenter检查结果：为true时执行action，否则直接结束界面
     *
     * @param action 检查结果为true时执行的操作
     */
    private void confirmThen(Action0 action) {
        ((PageSortPresenter) presenter).checkEditable((editable) -> onSaveChecked(action, editable));
    }

    private void onSaveChecked(Action0 action, Boolean editable) {
        // editable is unboxed here, so the presenter must pass a non-null Boolean.
        if (editable) {
            action.call();
        } else {
            this.finish();
        }
    }

    /**
     * 保存排序
     */
    private void saveSort() {
        // The animation starts before the save request, so its start time is already set when a
        // result reaches showMessage.
        showLoadingAnimation();
        ((PageSortPresenter) presenter).saveSort();
    }

    private void showLoadingAnimation() {
        animationStartTime = System.currentTimeMillis();
        findViewById(R.id.page_custom_ll_ani).setVisibility(View.VISIBLE);
        lottieView = (LottieAnimationView) findViewById(R.id.page_custom_lottie);
        lottieView.playAnimation();
    }

    private void stopAnimation() {
        // The null check lets onDestroy call this even when no save was started, and clearing the
        // field makes a second call do nothing.
        if (lottieView != null) {
            lottieView.cancelAnimation();
            lottieView = null;
        }
    }

    /**
     * 确保动画也被播放一定时间
     */
    private void waitThenGoHome() {
        long now = System.currentTimeMillis();
        // Example: a result 700 ms after the start schedules goHome 1300 ms later; a result after
        // 2500 ms calls it at once.
        if (now - animationStartTime < ANIMATION_MIN_DURATION) {
            RxUtils.runAfterBackground(this::goHome, ANIMATION_MIN_DURATION - (now - animationStartTime));
        } else {
            goHome();
        }
    }

    private void goHome() {
        // The home intent only brings the home screen forward; this activity is not finished here.
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME);
        intent.putExtra("intent_tag", "com.brirevan.clock");
        startActivity(intent);
    }

    @Override
    public void initData() {
        ((PageSortPresenter) presenter).loadSortData();
    }

    @Override
    public void showSortList(List<PageItem> list, int initialPosition) {
        // A null list leaves loaded false, so the buttons stay inert.
        if (list == null) {
            return;
        }

        customAdapter.setTitle(PageDataViewModel.getInstance().getThemePackPreviewDir(),
                PageDataViewModel.getInstance().getDefaultBgColor(this));
        customAdapter.setPageItems(list);

        // Only an index inside the list causes a scroll; a negative or too-large value leaves the
        // list where it is.
        if (initialPosition >= 0 && initialPosition < list.size()) {
            customRecyclerView.scrollToPosition(initialPosition);
            // scrollToPosition brings the item into view, then the negative offset from
            // scrollOffsetFor scrolls back toward the start by that many pixels.
            customRecyclerView.scrollBy(scrollOffsetFor(initialPosition), 0);
        }

        loaded = true;
    }

    private int scrollOffsetFor(int index) {
        // The first and last items are not shifted; with one or two items every index hits this
        // branch.
        if (index == 0 || index == customAdapter.getItemCount() - 1) {
            return 0;
        }

        int resId;
        // The second-to-last item uses half of dp_60 and every other item half of dp_84. For
        // example, if the chosen dimension is 252 px, >> 1 gives 126 and -126 is returned.
        if (index == customAdapter.getItemCount() - 2) {
            resId = R.dimen.dp_60;
        } else {
            resId = R.dimen.dp_84;
        }

        return -(getResources().getDimensionPixelSize(resId) >> 1);
    }

    @Override
    public void showMessage(int type, Object... message) {
        // Types 1 and 2 show and hide one loading dialog created on first use. Types 3 and 4 read
        // message[0], so callers must pass at least one value. Any other type is ignored.
        if (type == 1) {
            // 显示加载框
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.getStatusText().setText(getString(R.string.page_custom_dialog_loading));
            }
            loadingDialog.show();

        } else if (type == 2) {
            // 关闭加载框
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

        } else if (type == 3) {
            // 提示消息
            if (message[0] instanceof String && !TextUtils.isEmpty((String) message[0])) {
                ToastUtil.show(this, (String) message[0]);
            }

        } else if (type == 4) {
            // 保存结果
            if (message[0] instanceof Boolean && (Boolean) message[0]) {
                waitThenGoHome();
            }

        }

    }

    private void setupRecyclerView() {
        // Starts empty; showSortList fills it after the presenter loads.
        customAdapter = new PageSortAdapter(this, new ArrayList<>());
        customRecyclerView = (AppRecyclerView) findViewById(R.id.page_custom_rv_custom);
        customRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(rect, view, parent, state);
                // Only the edge items get EDGE_PADDING_DP: left padding when getChildAdapterPosition gives 0, right
                // padding when it gives the last adapter index. Because of the else, a single item
                // gets only the left padding.
                if (parent.getChildAdapterPosition(view) == 0) {
                    rect.left = (int) TypedValueCompat.dpToPx(EDGE_PADDING_DP);
                } else if (parent.getChildAdapterPosition(view) == customAdapter.getItemCount() - 1) {
                    rect.right = (int) TypedValueCompat.dpToPx(EDGE_PADDING_DP);
                }
            }
        });
        // Horizontal and not reversed, so adapter position 0 is the leftmost item.
        customRecyclerView.setLayoutManager(new SupportItemChangeLinearLayoutManager(this, LinearLayout.HORIZONTAL, false));
        customRecyclerView.setAdapter(customAdapter);
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            // Swipe flags are 0, so ItemTouchHelper never swipes an item and onSwiped can stay
            // empty.
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // 仅用于拖拽，不做滑动删除
                return makeMovementFlags(12, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // The adapter list changes at once; returning true tells ItemTouchHelper the move
                // happened, after which it calls onMoved.
                customAdapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
                // moveItem has already run in onMove, so the two ids are read from the list in its
                // new order before swapPages gets them.
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
                ((PageSortPresenter) presenter).swapPages(customAdapter.getPageItems().get(fromPos).getId(), customAdapter.getPageItems().get(toPos).getId());
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // ItemTouchHelper also calls this with a null holder when a drag ends. instanceof
                // is false for null, so only the started drag is highlighted, and clearView
                // removes the highlight.
                if (viewHolder instanceof PageSortViewHolder) {
                    PageSortViewHolder holder = (PageSortViewHolder) viewHolder;
                    holder.setHighlighted(true);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                if (viewHolder instanceof PageSortViewHolder) {
                    PageSortViewHolder holder = (PageSortViewHolder) viewHolder;
                    holder.setHighlighted(false);
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            // Long-press drag is off, so drags start only from the adapter's long-click listener
            // through onDragStarted.
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public int interpolateOutOfBoundsScroll(RecyclerView parent, int velocityTogether, int velocityApart, int distance, long duration) {
                // Edge auto-scroll moves a fixed 5 px per call in the sign of velocityApart, or 0
                // when that is 0, whatever the distance.
                return (int) Math.signum(velocityApart) * 5;
            }

            /**
             * 手动实现的选择函数
             */
            @Override
            public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder viewHolder, List<RecyclerView.ViewHolder> targets, int x, int y) {
                // Despite the names, all positions here are horizontal. The window runs from x
                // minus half the dragged width to x plus one and a half widths; for example, width
                // 200 and x 500 give 400 to 800.
                RecyclerView.ViewHolder target = null;
                int halfHeight = (int) (viewHolder.itemView.getWidth() * widthRatio);
                int top = x - halfHeight;
                int bottom = x + viewHolder.itemView.getWidth() + halfHeight;

                // Displacement of the dragged view from its laid-out left edge: positive when
                // dragged right, negative when dragged left, and at 0 no target is chosen.
                int scrollAmount = x - viewHolder.itemView.getLeft();
                int maxScroll = -1;
                // 只处理左右两个方向
                for (RecyclerView.ViewHolder item : targets) {
                    // When dragging right, a candidate qualifies if its right edge is past the
                    // dragged item's right edge but before the window's end; the largest gap to
                    // that end wins, which is the nearest such neighbour. Example: with layout
                    // left 400, width 200 and x 500, right edges 700 and 900 give 700 a gap of 100
                    // and it wins, while 900 lies outside.
                    if (scrollAmount > 0) {
                        int diff = item.itemView.getRight() - bottom;
                        if (diff < 0 && item.itemView.getRight() > viewHolder.itemView.getRight()) {
                            diff = Math.abs(diff);
                            if (diff > maxScroll) {
                                target = item;
                                maxScroll = diff;
                            }
                        }
                    }
                    // Dragging left mirrors this: a candidate's left edge must lie after the
                    // window's start and before the dragged item's left edge, and the largest such
                    // left edge wins.
                    if (scrollAmount < 0) {
                        int diff = item.itemView.getLeft() - top;
                        if (diff > 0 && item.itemView.getLeft() < viewHolder.itemView.getLeft()) {
                            diff = Math.abs(diff);
                            if (diff > maxScroll) {
                                target = item;
                                maxScroll = diff;
                            }
                        }
                    }

                }
                // Returning null tells ItemTouchHelper not to move yet.
                if (target == null) {
                    return null;
                } else {
                    return target;
                }
            }

        });
        itemTouchHelper.attachToRecyclerView(customRecyclerView);

        customAdapter.setItemLongClickListener((RecyclerView.ViewHolder sh) -> {
            onDragStarted(sh);
        });
        // A tap on an item asks whether to remove that page.
        customAdapter.setItemClickListener((position, pageItem) -> {
            confirmRemove(position, pageItem);
        });

    }

    private void onDragStarted(RecyclerView.ViewHolder sh) {
        customRecyclerView.setForbidEdgeDrag(true);
        itemTouchHelper.startDrag(sh);
    }

    private void confirmRemove(int position, PageItem pageItem) {
        showConfirmDialog(pageItem.getTitle(), (Boolean yes) -> removeItem(position, pageItem, yes));
    }

    private void removeItem(int position, PageItem pageItem, Boolean yes) {
        // The dialog's right button is the only caller and always passes true; cancel just
        // dismisses without calling back.
        if (yes) {
            // The adapter drops the row first; the id comes from the captured pageItem, so the
            // removal does not change it.
            customAdapter.removeItem(position);
            ((PageSortPresenter) presenter).onPageMoved(pageItem.getId());
        }
    }

    /**
     * 显示退出对话框
     */
    private void showExitDialog() {
        // Unlike the removal prompt, the exit dialog is built anew on each swipe exit.
        CommonDialog2 exitDialog = new CommonDialog2(this, false);
        exitDialog.getContentView().setGravity(Gravity.START);
        exitDialog.getContentView().setText(getString(R.string.page_exit_tips_content));
        exitDialog.getTitleView().setText(getString(R.string.page_exit_tips_title));
        exitDialog.setTextColor(R.color.color_ff000000);
        exitDialog.setCustomView(null);
        exitDialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_15));
        exitDialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_17));
        TextView buttonLeft = exitDialog.getButtonBar().getLeftButton();
        buttonLeft.setText(getString(R.string.page_exit_no_save));
        // Not saving dismisses the dialog and finishes. Saving dismisses it and runs saveSort,
        // which ends on the home screen only when the presenter reports success.
        buttonLeft.setOnClickListener((View v) -> {
            exitDialog.dismiss();
            onExitWithoutSave(v);
        });

        TextView buttonRight = exitDialog.getButtonBar().getRightButton();
        buttonRight.setText(getString(R.string.config_save));
        buttonRight.setOnClickListener((View v) -> onExitSave(exitDialog, v));

        exitDialog.show();
    }

    private void onExitWithoutSave(View v) {
        this.finish();
    }

    private void onExitSave(CommonDialog2 exitDialog, View v) {
        exitDialog.dismiss();
        saveSort();
    }


    /**
     * 显示页面删除确认对话框
     */
    private void showConfirmDialog(String title, Action1<Boolean> yesOrNoCallback) {
        // The fixed texts and sizes are set only when the dialog is first built.
        if (confirmDialog == null) {
            confirmDialog = new CommonDialog2(this, false);
            confirmDialog.getContentView().setGravity(Gravity.START);
            confirmDialog.getContentView().setText(getString(R.string.page_custom_dialog_content));
            confirmDialog.setTextColor(R.color.color_ff000000);
            confirmDialog.setCustomView(null);
            confirmDialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_15));
            confirmDialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_17));
            confirmDialog.getButtonBar().getLeftButton().setText(R.string.cancel);
            confirmDialog.getButtonBar().getRightButton().setText(R.string.sure);
        }

        // Listeners are set on every call because the right button's callback captures this
        // prompt's position and item; keeping the first listener would act on the first prompted
        // page.
        confirmDialog.getButtonBar().getLeftButton().setOnClickListener(this::onDialogCancel);
        confirmDialog.getButtonBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dialog is dismissed.
                yesOrNoCallback.call(true);
                confirmDialog.dismiss();
            }
        });
        // The title is formatted each time with the page's own title.
        confirmDialog.getTitleView().setText(String.format(getString(R.string.page_custom_dialog_title), title));
        confirmDialog.show();
    }

    private void onDialogCancel(View v) {
        confirmDialog.dismiss();
    }

    /**
     * Runs on the main thread. Each EmptyPageHolder event reloads the list, and showSortList then
     * refills the adapter and may scroll again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaintingInformationEvent(EmptyPageHolder holder) {
        ((PageSortPresenter) presenter).loadSortData();
    }

    @Override
    public void onDestroy() {
        // Unregistering balances the registration in onCreate; the presenter's cancelEdit then
        // runs and any running animation is stopped.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ((PageSortPresenter) presenter).cancelEdit();
        stopAnimation();
    }

}
