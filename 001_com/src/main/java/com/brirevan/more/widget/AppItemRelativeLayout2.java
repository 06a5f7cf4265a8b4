package com.brirevan.more.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.ChangeBounds;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RecyclerAdapter;
import com.brirevan.i3launcher.RecyclerViewController;
import com.brirevan.more.data.dao.DbApp;

/**
 * 应用列表中的单个应用项：图标、名称、下载进度、未读角标、名称前缀图标与移除按钮。
 * 图标由列表的 RecyclerAdapter.createDragView 生成，经 getController() 在绑定时加载。
 * 列表滚动时暂停图标上的动画（k），停止滚动后恢复（i），重新绑定前回到初始状态（j）。
 */
public class AppItemRelativeLayout2 extends RelativeLayout {

    private static final String TAG = "AppItemRelativeLayout2";

    /** 未读数最多显示两位，超过显示99+ */
    private static final int MAX_UNREAD = 99;

    private static final long SCALE_DURATION = 200;

    private final FrameLayout ivIcon;
    /** createDragView 生成的图标，复用时传回 */
    private View iconView;
    private RecyclerViewController controller;
    private final TextView tvName;
    private final ProgressBar progressBar;
    private final TextView tvUnread;
    private final View unreadPoint;
    private final ImageView ivPrefix;
    private final TextView tvBadge;
    private final ImageView ivRemove;

    private final int iconSize;

    /** 是否在滚动中，滚动时不播放动画 */
    private boolean scrolling;
    /** 滚动中请求过的动画，停止滚动后补播 */
    private boolean animationPending;

    public AppItemRelativeLayout2(Context context) {
        super(context);
        iconSize = getResources().getDimensionPixelSize(R.dimen.dimen_app_item_icon_size);

        ivIcon = new FrameLayout(context);
        ivIcon.setId(View.generateViewId());
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.addRule(CENTER_HORIZONTAL);
        addView(ivIcon, iconParams);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(iconSize, LayoutParams.WRAP_CONTENT);
        progressParams.addRule(ALIGN_BOTTOM, ivIcon.getId());
        progressParams.addRule(ALIGN_LEFT, ivIcon.getId());
        addView(progressBar, progressParams);

        ivPrefix = new ImageView(context);
        ivPrefix.setImageDrawable(roundShape(Color.parseColor("#FF34C759")));
        ivPrefix.setVisibility(GONE);
        int prefixSize = iconSize / 5;
        LayoutParams prefixParams = new LayoutParams(prefixSize, prefixSize);
        prefixParams.addRule(BELOW, ivIcon.getId());
        addView(ivPrefix, prefixParams);

        tvName = new TextView(context);
        tvName.setSingleLine(true);
        tvName.setEllipsize(TextUtils.TruncateAt.END);
        tvName.setGravity(Gravity.CENTER);
        tvName.setTextColor(Color.WHITE);
        LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameParams.addRule(BELOW, ivIcon.getId());
        addView(tvName, nameParams);

        tvUnread = new TextView(context);
        tvUnread.setGravity(Gravity.CENTER);
        tvUnread.setTextColor(Color.WHITE);
        tvUnread.setBackground(roundShape(Color.parseColor("#FFFF3B30")));
        tvUnread.setVisibility(GONE);
        addView(tvUnread, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        unreadPoint = new View(context);
        unreadPoint.setBackground(roundShape(Color.parseColor("#FFFF3B30")));
        unreadPoint.setVisibility(GONE);
        int pointSize = iconSize / 6;
        addView(unreadPoint, new LayoutParams(pointSize, pointSize));

        tvBadge = new TextView(context);
        tvBadge.setGravity(Gravity.CENTER);
        tvBadge.setTextColor(Color.WHITE);
        tvBadge.setBackground(roundShape(Color.parseColor("#FFFF9500")));
        tvBadge.setVisibility(GONE);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        badgeParams.addRule(ALIGN_TOP, ivIcon.getId());
        badgeParams.addRule(ALIGN_RIGHT, ivIcon.getId());
        addView(tvBadge, badgeParams);

        ivRemove = new ImageView(context);
        ivRemove.setId(R.id.iv_remove_icon);
        ivRemove.setImageDrawable(roundShape(Color.parseColor("#FF8E8E93")));
        ivRemove.setVisibility(GONE);
        LayoutParams removeParams = new LayoutParams(iconSize / 4, iconSize / 4);
        removeParams.addRule(ALIGN_TOP, ivIcon.getId());
        removeParams.addRule(ALIGN_LEFT, ivIcon.getId());
        addView(ivRemove, removeParams);
    }

    private static GradientDrawable roundShape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    public View getIvIcon() {
        return ivIcon;
    }

    /**
     * @param isInner 名称是否在文件夹内显示（文件夹内名称用小一号字）
     */
    public void setAppName(String appName, boolean isInner) {
        tvName.setText(appName);
        tvName.setTextSize(isInner ? 12 : 14);
    }

    public void setShowAppName(boolean showName) {
        tvName.setVisibility(showName ? VISIBLE : GONE);
    }

    /**
     * 等待下载：进度条不确定状态
     */
    public void showWaiting() {
        progressBar.setVisibility(VISIBLE);
        progressBar.setIndeterminate(true);
        ivIcon.setAlpha(0.5f);
    }

    public void showDownloadProgress(int progress) {
        progressBar.setVisibility(VISIBLE);
        progressBar.setIndeterminate(false);
        progressBar.setProgress(progress);
        ivIcon.setAlpha(0.5f);
    }

    /**
     * 暂停下载：显示进度，图标更暗
     */
    public void showPauseProgress(int progress) {
        progressBar.setVisibility(VISIBLE);
        progressBar.setIndeterminate(false);
        progressBar.setProgress(progress);
        ivIcon.setAlpha(0.3f);
    }

    public void hideProgress() {
        progressBar.setVisibility(GONE);
        ivIcon.setAlpha(1f);
    }

    /**
     * 安装完成的动画：图标弹一下；滚动中先记下，停止滚动后再播
     */
    public void playAnimation() {
        hideProgress();
        if (scrolling) {
            animationPending = true;
            return;
        }
        animationPending = false;
        ivIcon.setScaleX(0.6f);
        ivIcon.setScaleY(0.6f);
        ivIcon.animate().scaleX(1f).scaleY(1f).setDuration(SCALE_DURATION * 2).start();
    }

    public void showPrefixIcon() {
        ivPrefix.setVisibility(VISIBLE);
        tvBadge.setVisibility(GONE);
    }

    public void hidePrefixIcon() {
        ivPrefix.setVisibility(GONE);
        tvBadge.setVisibility(GONE);
    }

    /**
     * 名称在图标内时，前缀标志以角标显示在图标上：有未读数时显示数字，否则只显示圆点
     */
    public void showPrefixBadge(DbApp app) {
        Integer unread = app.getUnreadNumber();
        tvBadge.setText(unread != null && unread > 0 ? formatCount(unread) : "");
        tvBadge.setVisibility(VISIBLE);
    }

    private static String formatCount(int count) {
        return count > MAX_UNREAD ? MAX_UNREAD + "+" : String.valueOf(count);
    }

    /**
     * 显示未读数（带标签边距）
     *
     * @param top        角标距图标左侧的偏移
     * @param labelTop   角标距顶部的距离
     * @param labelRight 角标距右侧的距离
     * @param right      两位数时角标额外的宽度
     * @param enable     是否用小号字
     */
    public void showUnreadNumber(int count, int top, int labelTop, int labelRight, int right, boolean enable) {
        unreadPoint.setVisibility(GONE);
        tvUnread.setText(formatCount(count));
        tvUnread.setTextSize(enable ? 10 : 12);
        tvUnread.setPadding(right / 2, 0, right / 2, 0);
        LayoutParams params = (LayoutParams) tvUnread.getLayoutParams();
        params.removeRule(ALIGN_PARENT_LEFT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.leftMargin = top;
        params.topMargin = labelTop;
        params.rightMargin = labelRight;
        tvUnread.setLayoutParams(params);
        tvUnread.setVisibility(VISIBLE);
    }

    /**
     * 显示未读数，只按左侧偏移定位
     */
    public void showUnreadCount(int count, int top) {
        unreadPoint.setVisibility(GONE);
        tvUnread.setText(formatCount(count));
        tvUnread.setTextSize(12);
        tvUnread.setPadding(0, 0, 0, 0);
        LayoutParams params = (LayoutParams) tvUnread.getLayoutParams();
        params.removeRule(ALIGN_PARENT_RIGHT);
        params.addRule(ALIGN_PARENT_LEFT);
        params.leftMargin = top;
        params.topMargin = 0;
        params.rightMargin = 0;
        tvUnread.setLayoutParams(params);
        tvUnread.setVisibility(VISIBLE);
    }

    /**
     * 显示未读红点
     *
     * @param itemWidth  item宽度
     * @param badgeTop   红点距离顶部的距离
     * @param badgeRight 红点距离右面的距离
     */
    public void showUnreadPoint(int itemWidth, int badgeTop, int badgeRight) {
        tvUnread.setVisibility(GONE);
        LayoutParams params = (LayoutParams) unreadPoint.getLayoutParams();
        params.leftMargin = Math.max(0, itemWidth - badgeRight - params.width);
        params.topMargin = badgeTop;
        unreadPoint.setLayoutParams(params);
        unreadPoint.setVisibility(VISIBLE);
    }

    public void hideUnread() {
        tvUnread.setVisibility(GONE);
        unreadPoint.setVisibility(GONE);
    }

    public void setUnReadVisibility(int visibility) {
        tvUnread.setVisibility(visibility);
        unreadPoint.setVisibility(visibility);
    }

    public void setRemoveButtonVisible(boolean visible) {
        ivRemove.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setScale(float scaleX, float scaleY, boolean animated) {
        if (animated) {
            animate().scaleX(scaleX).scaleY(scaleY).setDuration(SCALE_DURATION).start();
        } else {
            animate().cancel();
            setScaleX(scaleX);
            setScaleY(scaleY);
        }
    }

    /**
     * 拖动开始：被拖动的图标由拖动层显示，这里只留位置
     */
    public void onDragStart() {
        ivIcon.setVisibility(INVISIBLE);
        tvName.setAlpha(0f);
    }

    public void onDragEnd() {
        ivIcon.setVisibility(VISIBLE);
        tvName.setAlpha(1f);
    }

    /**
     * @param top    列表顶部的间距：由列表头（HeaderSpaceView）留出，不加在每一项上
     * @param height item高度
     */
    public void setSpacingAndHeight(int top, int height) {
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new android.support.v7.widget.RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        setLayoutParams(params);
    }

    /**
     * 整个item内容在竖直方向的偏移（可为负，上移）
     */
    public void setMarginStart(int offset) {
        setPadding(getPaddingLeft(), offset > 0 ? offset : 0, getPaddingRight(), getPaddingBottom());
        setTranslationY(offset < 0 ? offset : 0);
    }

    /**
     * 图标在格子中水平居中、贴顶（上移或留空由 setMarginStart 定）
     *
     * @param offsetLeft   列表配置给的54dp比格子本身（高48或49dp）还大，不是格子内的边距，这里不用
     * @param offsetTop    同上
     * @param offsetBottom 名称左右边距
     */
    public void setMargins(int offsetLeft, int offsetTop, int offsetBottom) {
        tvName.setPadding(offsetBottom, 0, offsetBottom, 0);
    }

    /**
     * 角标背景：显示文本标签的布局用圆形，否则用圆角矩形
     */
    public void setBagViewRound(boolean round) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FFFF3B30"));
        if (round) {
            background.setShape(GradientDrawable.OVAL);
        } else {
            background.setShape(GradientDrawable.RECTANGLE);
            background.setCornerRadius(iconSize / 8f);
        }
        tvUnread.setBackground(background);
    }

    /**
     * 按每页数量与格子数量调整图标大小：每页格子越多，图标越小
     */
    public void setGridSize(int pageSize, int gridSize) {
        int size = gridSize > pageSize && pageSize > 0 ? iconSize * pageSize / gridSize : iconSize;
        LayoutParams iconParams = (LayoutParams) ivIcon.getLayoutParams();
        if (iconParams.width != size) {
            iconParams.width = size;
            iconParams.height = size;
            ivIcon.setLayoutParams(iconParams);
        }
    }

    /**
     * 列表停止滚动：补播滚动中请求的动画
     */
    public void onListIdle() {
        scrolling = false;
        if (animationPending) {
            playAnimation();
        }
    }

    /**
     * 回到初始状态：不在滚动，取消待播动画和进行中的动画
     */
    public void resetToInitState() {
        scrolling = false;
        animationPending = false;
        ivIcon.animate().cancel();
        ivIcon.setScaleX(1f);
        ivIcon.setScaleY(1f);
    }

    /**
     * 列表滚动中：暂停动画
     */
    public void onListScrolling() {
        scrolling = true;
        ivIcon.animate().cancel();
        ivIcon.setScaleX(1f);
        ivIcon.setScaleY(1f);
    }

    public RecyclerViewController getController() {
        if (controller == null) {
            controller = new ItemController();
        }
        return controller;
    }

    /**
     * 由列表适配器生成图标：主列表中是文件夹或应用的图标，文件夹弹窗中是其中一个应用的图标
     */
    private void loadIcon(RecyclerAdapter adapter, int mainIndex, int subIndex, boolean isMainRegion) {
        View view = adapter.createDragView(this, iconView, mainIndex, subIndex, isMainRegion);
        if (view != iconView) {
            ivIcon.removeAllViews();
            if (view != null) {
                ivIcon.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            iconView = view;
        }
    }

    /**
     * 列表通过它加载本项的图标，并取得拖放合并时图标的位置
     */
    private class ItemController implements RecyclerViewController {

        private RecyclerAdapter adapter;
        private final ChangeBounds bounds = new ChangeBounds();
        private int mainIndex = -1;
        private int subIndex = -1;

        private void reload() {
            if (adapter == null || mainIndex < 0) {
                return;
            }
            if (subIndex < 0) {
                loadIcon(adapter, mainIndex, 0, true);
            } else {
                loadIcon(adapter, mainIndex, subIndex, false);
            }
        }

        /**
         * 有项目落到本项（文件夹）中，重新生成文件夹图标
         */
        @Override
        public void scrollToPosition(int position) {
            reload();
        }

        /**
         * 主列表绑定：position 为主列表位置，offset 为其中的应用数
         */
        @Override
        public void scrollToOffset(int position, int offset) {
            mainIndex = position;
            subIndex = -1;
            if (offset > 0) {
                reload();
            }
        }

        /**
         * 拖动的图标与本项图标同样大小，合并时移到本项图标的位置
         */
        @Override
        public ChangeBounds getAdapter() {
            bounds.sourceLeft = 0;
            bounds.sourceTop = 0;
            bounds.sourceWidth = Math.max(1, ivIcon.getWidth());
            bounds.sourceHeight = Math.max(1, ivIcon.getHeight());
            bounds.targetLeft = ivIcon.getLeft();
            bounds.targetTop = ivIcon.getTop();
            bounds.targetWidth = bounds.sourceWidth;
            bounds.targetHeight = bounds.sourceHeight;
            return bounds;
        }

        @Override
        public void setAdapter(RecyclerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void notifyDataChanged() {
            reload();
        }

        @Override
        public void hide() {
            ivIcon.setVisibility(INVISIBLE);
        }

        @Override
        public void show() {
            ivIcon.setVisibility(VISIBLE);
        }

        /**
         * 文件夹弹窗中的绑定：left 为文件夹在主列表的位置，right 为应用在文件夹中的位置
         */
        @Override
        public void setMargins(int left, int right) {
            mainIndex = left;
            subIndex = right;
            reload();
        }
    }
}
