package com.brirevan.i3launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * 列表的触摸处理：把按下、点击、长按与拖动交给主列表适配器（MainAdapterListener）或文件夹弹窗的适配器
 * （DialogAdapterListener）。
 * <p>A tap opens the cell (onItemViewAttached), or removes it when it lands on the cell's shown
 * remove button (onItemDismissed); a tap beside the cells clears the selection. A long press
 * (onItemLongClick) lifts the cell: the adapter selects it (onItemClick, setSelectedPosition) and
 * keeps only its place, while a picture of it follows the finger. Over another cell the adapter
 * says where it may drop (calculateDropTarget): 1 moves the cell there at once (canSwapItems), 2
 * merges it into that cell on release, after the picture has flown into the adapter's drop effect
 * (canMergeItems, canDrop, getDropEffect, onItemMerge). The release reports a move
 * (onSwapFinished) and ends the drag (setDragging). In the folder dialog a cell only moves
 * (isPositionValid): the dialog adapter merges nothing.</p>
 */
public class ItemTouchHandler extends GestureDetector.SimpleOnGestureListener
        implements RecyclerView.OnItemTouchListener {

    private static final String TAG = "ItemTouchHandler";
    private static final int DROP_MOVE = 1;
    private static final int DROP_MERGE = 2;
    private static final long DROP_DURATION = 200;

    private final ItemTouchCallback adapter;
    /** 主列表的适配器，文件夹弹窗中为null */
    private final MainAdapterListener<?> mainAdapter;
    /** 文件夹弹窗的适配器，主列表中为null */
    private final DialogAdapterListener dialogAdapter;
    private RecyclerView recyclerView;
    private GestureDetector gestureDetector;

    /** 被拖动的格子，没有拖动时为null */
    private View dragView;
    private BitmapDrawable dragImage;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private int startLeft;
    private int startTop;
    private int startPosition;
    private int mergePosition = ItemTouchCallback.NO_POSITION;

    public ItemTouchHandler(MainAdapterListener<?> adapter) {
        this.adapter = adapter;
        this.mainAdapter = adapter;
        this.dialogAdapter = null;
    }

    public ItemTouchHandler(DialogAdapterListener adapter) {
        this.adapter = adapter;
        this.mainAdapter = null;
        this.dialogAdapter = adapter;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetector(recyclerView.getContext(), this);
        recyclerView.addOnItemTouchListener(this);
    }

    /**
     * Every event passes here first; once a drag has begun the list hands the rest to
     * onTouchEvent, so each event is handled once.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        onTouchEvent(rv, e);
        return dragView != null;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        if (dragView == null) {
            return;
        }
        velocityTracker.addMovement(e);
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            moveTo(Math.round(startLeft + e.getX() - downX), Math.round(startTop + e.getY() - downY));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            drop();
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        downX = e.getX();
        downY = e.getY();
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        int position = positionOf(child);
        if (position != RecyclerView.NO_POSITION) {
            adapter.onItemPressed(recyclerView, position);
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        int position = positionOf(child);
        if (position == RecyclerView.NO_POSITION) {
            adapter.clearSelection();
        } else if (isOn(child.findViewById(R.id.iv_remove_icon), e)) {
            adapter.onItemDismissed(position);
        } else {
            adapter.onItemViewAttached(recyclerView, position, child);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        int position = positionOf(child);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        adapter.onItemLongClick(recyclerView, position);
        if (adapter.isViewSelectable(position, child)) {
            startDrag(child, position);
        }
    }

    private int positionOf(View child) {
        return child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
    }

    private boolean isOn(View view, MotionEvent e) {
        if (view == null || !view.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        recyclerView.offsetDescendantRectToMyCoords(view, rect);
        return rect.contains((int) e.getX(), (int) e.getY());
    }

    private void startDrag(View child, int position) {
        Logger.debug(TAG, "startDrag position=" + position);
        // 格子的图片在适配器隐藏格子内容之前取下
        Bitmap bitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
        child.draw(new Canvas(bitmap));
        dragImage = new BitmapDrawable(recyclerView.getResources(), bitmap);
        dragImage.setBounds(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        recyclerView.getOverlay().add(dragImage);
        dragView = child;
        startLeft = child.getLeft();
        startTop = child.getTop();
        startPosition = position;
        velocityTracker = VelocityTracker.obtain();
        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        adapter.onItemClick(recyclerView, position);
        adapter.setSelectedPosition(position, true);
        adapter.setDragging(true);
    }

    private void moveTo(int left, int top) {
        dragImage.setBounds(left, top, left + dragView.getWidth(), top + dragView.getHeight());
        recyclerView.invalidate();
        // 上一次移动后的布局完成前，格子还在原处
        if (recyclerView.isLayoutRequested()) {
            return;
        }
        mergePosition = ItemTouchCallback.NO_POSITION;
        int position = adapter.getSelectedPosition();
        View target = recyclerView.findChildViewUnder(left + dragView.getWidth() / 2f, top + dragView.getHeight() / 2f);
        int targetPosition = positionOf(target);
        if (targetPosition == RecyclerView.NO_POSITION || targetPosition == position
                || !adapter.canMoveTo(position, targetPosition)) {
            return;
        }
        int dropType = adapter.calculateDropTarget(dragView, target, left, top, velocityTracker, position, targetPosition);
        boolean moved = dropType == DROP_MOVE && (mainAdapter != null
                ? mainAdapter.canSwapItems(position, targetPosition) : dialogAdapter.isPositionValid(position, targetPosition));
        if (moved) {
            adapter.setSelectedPosition(targetPosition, false);
        } else if (dropType == DROP_MERGE) {
            mergePosition = targetPosition;
        }
    }

    private void drop() {
        final int position = adapter.getSelectedPosition();
        int target = mergePosition;
        final BitmapDrawable image = dragImage;
        dragView = null;
        dragImage = null;
        mergePosition = ItemTouchCallback.NO_POSITION;
        velocityTracker.recycle();
        velocityTracker = null;
        if (position != startPosition) {
            if (mainAdapter != null) {
                mainAdapter.onSwapFinished(startPosition, position);
            } else {
                dialogAdapter.onSwapFinished(startPosition, position);
            }
        }
        // 只有主列表给出合并的目标
        if (target == ItemTouchCallback.NO_POSITION || !mainAdapter.canMergeItems(position, target)
                || !mainAdapter.canDrop(recyclerView, position, target)) {
            endDrag(image, position, ItemTouchCallback.NO_POSITION);
            return;
        }
        final AnimParams effect = mainAdapter.getDropEffect(recyclerView, position, target);
        if (effect == null) {
            endDrag(image, position, target);
            return;
        }
        final Rect from = image.copyBounds();
        final int mergeTarget = target;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DROP_DURATION);
        animator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            int left = Math.round(from.left + (effect.x - from.left) * fraction);
            int top = Math.round(from.top + (effect.y - from.top) * fraction);
            float scaleX = 1 + (effect.scaleX - 1) * fraction;
            float scaleY = 1 + (effect.scaleY - 1) * fraction;
            image.setBounds(left, top, left + Math.round(from.width() * scaleX), top + Math.round(from.height() * scaleY));
            recyclerView.invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                endDrag(image, position, mergeTarget);
            }
        });
        animator.start();
    }

    /**
     * A merged cell is gone, so only a cell that stays is bound again to show its content.
     */
    private void endDrag(BitmapDrawable image, int position, int mergeTarget) {
        recyclerView.getOverlay().remove(image);
        if (mergeTarget != ItemTouchCallback.NO_POSITION) {
            mainAdapter.onItemMerge(recyclerView, position, mergeTarget);
            adapter.setSelectedPosition(ItemTouchCallback.NO_POSITION, false);
        } else {
            adapter.setSelectedPosition(ItemTouchCallback.NO_POSITION, true);
        }
        adapter.setDragging(false);
    }
}
