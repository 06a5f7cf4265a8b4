/*
 * A horizontal seek bar that handles drags itself in onTouchEvent, moves progress by the raw X
 * offset scaled to the view width, and fires a long-click callback after 1000 ms without sliding.
 * In level mode the range is cut into levels of 1000 progress units. The constructor installs an
 * internal change listener that wraps the one passed to setOnSeekBarChangeListener and reports
 * level changes as the thumb moves. On release, progress snaps to the nearest level with a short
 * animation and the level is reported. While edit support is off, touches only post
 * EditUnsupportedEvent.
 */
package com.brirevan.i3launcher.other.pullupshortcuts.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.SeekBar;

import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.EditUnsupportedEvent;

/**
 * 描述：带有长按回调的滑动条
 */
public class SettingSeekBar extends AppCompatSeekBar {
    private static final String TAG = "SettingSeekBar";
    private int startX;
    private int startProgress;
    private float width;
    /**
     * Starts at -2, so the first level computed in level mode differs from it and is reported.
     */
    private int currentLevel = -1 - 1;
    private boolean levelMode;
    private LevelListener levelCallBack;
    /**
     * Set only by setCurrentLevel; while true, progress below the current level still counts as
     * the current level, as traced in onProgressChanged.
     */
    private boolean roundUp;
    /**
     * A release remainder above this many units rounds up to the next level; exactly 500 rounds
     * down.
     */
    private float roundThreshold = 500;
    private ValueAnimator animator;
    private int startY;
    private boolean firstMove;
    private static final int PROGRESS_PER_LEVEL = 1000;
    private View.OnLongClickListener longClickListener;
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * Posts and removes the long-press runnable on the thread that built the view.
     */
    private Handler handler;
    private Runnable longPressRunnable;
    private boolean longPressTriggered = false;
    private boolean longPressPending = false;
    private int levelCount;
    private boolean supportEdit = true;
    private String moduleId;

    public SettingSeekBar(Context context) {
        this(context, null);
    }

    public SettingSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingSeekBar(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupListener();
    }

    private void setupListener() {
        handler = new Handler();
        // The super call is needed because the override below only stores the caller's listener
        // and never reaches SeekBar, so this wrapper is the only listener SeekBar ever sees.
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (levelMode) {
                    // 分级模式
                    int remainderProgress = progress % PROGRESS_PER_LEVEL;
                    int levelProgress = progress / PROGRESS_PER_LEVEL;
                    // Example with currentLevel 3 and roundUp set: progress 2500 gives level 2
                    // with remainder 500, so it rounds back up to 3; at exactly 2000 the remainder
                    // is 0 and the level is 2, so the level drops only when a level boundary is
                    // reached. Progress 1500 gives level 1, which differs from 2, so it rounds up
                    // to 2.
                    if (roundUp && progress < (PROGRESS_PER_LEVEL * currentLevel) &&
                            (levelProgress != currentLevel - 1 || remainderProgress != 0)) {
                        // 向低档位移动时档位向上取整
                        levelProgress++;
                    }
                    if (levelCallBack != null) {
                        // Reports only real changes, so repeated progress within one level gives
                        // one callback.
                        if (levelProgress != currentLevel) {
                            levelCallBack.onLevelChanged(levelProgress);
                        }

                    }
                    // Stored even without a callback, so later rounding and change checks compare
                    // against the latest level.
                    currentLevel = levelProgress;
                }
                if (seekBarListener != null) {
                    seekBarListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Logger.debug(TAG, "onStartTrackingTouch:");
                // onTouchEvent reports touch start and stop to seekBarListener directly. This path
                // forwards start and stop only outside level mode.
                if (!levelMode && seekBarListener != null) {
                    seekBarListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.debug(TAG, "onStopTrackingTouch:");
                if (!levelMode && seekBarListener != null) {
                    seekBarListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        Logger.debug(TAG, "setOnSeekBarChangeListener:");
        this.seekBarListener = l;
    }

    private void animateProgress(int srcLevel, int aimLevel) {
        // Cancels a running snap so two animators do not both set progress.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // Values are raw progress units, not levels; each animated value goes through setProgress
        // and so through onProgressChanged.
        animator = ValueAnimator.ofInt(srcLevel, aimLevel);
        animator.setDuration(200);
        animator.setStartDelay(100);
        animator.setRepeatCount(0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();

                setProgress(animatedValue);
            }
        });
        animator.start();
    }

    public void setEditSupport(boolean isSupport, String moduleId) {
        this.supportEdit = isSupport;
        this.moduleId = moduleId;
    }

    /**
     * 设置分级模式
     * @param level 区间数
     */
    public void setLevelMode(int level) {
        // Zero or a negative count turns level mode off and drops the level callback, but the max
        // is left as it was.
        if (level < 1) {
            this.levelMode = false;
            this.levelCallBack = null;
            return;
        }
        this.levelCount = level;
        levelMode = true;
        // Example: 4 levels give a raw max of 4000, so getMax below returns 4.
        setMax(level * PROGRESS_PER_LEVEL);

    }

    public void setCurrentLevel(int level) {
        // Values outside 0..levelCount are ignored.
        if (level < 0 || level > levelCount) {
            return;
        }
        // Example: moving from level 3 to level 2 or 4 sets roundUp, and a jump from 3 to 0 clears
        // it.
        roundUp = Math.abs(currentLevel - level) <= 1;
        setProgress(level * PROGRESS_PER_LEVEL);
    }

    public interface LevelListener {
        void onLevelReleased(int level);
        void onLevelChanged(int level);
        void onTouchDown(android.widget.SeekBar seekBar);
    }

    public void setLevelCallBack(LevelListener levelCallBack) {
        this.levelCallBack = levelCallBack;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Drag offsets are divided by this width to turn pixels into a share of the range.
        width = w;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        this.longClickListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!supportEdit){
            Logger.info("[module_mode]SettingSeekBar","onTouchEvent : supportEdit false");
            EventBus.getDefault().post(new EditUnsupportedEvent(moduleId));
            return true;
        }
        // Raw screen coordinates are used, so the offset does not depend on where the view sits in
        // its parent.
        int action = event.getAction();
        final int downX = (int) event.getRawX();
        int moveX = downX;
        final int downY = (int) event.getRawY();
        ViewParent parent = getParent();
        if (action == MotionEvent.ACTION_DOWN) {
            // Keeps the parent from taking the gesture until the first move shows it is vertical.
            parent.requestDisallowInterceptTouchEvent(true);
            if (animator != null) {
                animator.cancel();
            }
            firstMove = true;
            startX = downX;
            startY = downY;
            startProgress = getProgress();
            longPressPending = true;
            longPressTriggered = false;
            // Removes any runnable left from an earlier touch before the new one is posted.
            handler.removeCallbacks(longPressRunnable);
            longPressRunnable = new Runnable() {
                @Override
                public void run() {
                    // The runnable does nothing if sliding has cleared longPressPending, so a drag
                    // of more than 6 px before 1000 ms stops the long click.
                    if (!longPressTriggered && longPressPending) {
                        longPressTriggered = true;
                        if (longClickListener != null) {
                            longClickListener.onLongClick(SettingSeekBar.this);
                        }
                    }
                }
            };
            handler.postDelayed(longPressRunnable, 1000L);
            if (seekBarListener != null) {
                seekBarListener.onStartTrackingTouch(this);
            }
            if (levelCallBack != null) {
                levelCallBack.onTouchDown(this);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // After a long click, moves no longer change progress.
            if (longPressTriggered) {
                return true;
            }
            int offset = moveX - startX;
            // Only the first move decides direction: if the vertical distance beats the horizontal
            // one, interception is allowed again and the gesture is given up.
            if (firstMove) {
                int dy = downY - startY;
                firstMove = false;
                if (Math.abs(dy) > Math.abs(offset)) {
                    parent.requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            }
            float percent = offset / width;
            // Example: width 400, offset 100 and raw max 5000 add 0.25 × 5000 = 1250 to the
            // progress at touch down; setProgress keeps the result within 0..max.
            int newProgress = (int) (startProgress + percent * super.getMax());

            setProgress(newProgress);
            if (Math.abs(offset) > 6) {
                longPressPending = false;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Release and cancel both stop a pending long click.
            handler.removeCallbacks(longPressRunnable);
            if (levelMode) {
                // After a long click, no snap and no onLevelReleased happen.
                if (levelCallBack != null && !longPressTriggered) {
                    int currentProgress = getProgress();
                    int newLevel = currentProgress / PROGRESS_PER_LEVEL;
                    // Example: progress 2600 gives level 2 with remainder 600, which is above 500,
                    // so it animates to 3000 and reports level 3.
                    if (currentProgress % PROGRESS_PER_LEVEL > roundThreshold) {
                        newLevel++;
                    }
                    animateProgress(currentProgress, newLevel * PROGRESS_PER_LEVEL);
                    levelCallBack.onLevelReleased(newLevel);
                }
            }
            if (seekBarListener != null) {
                seekBarListener.onStopTrackingTouch(this);
            }
        }

        // Every action is consumed, except the vertical first move above.
        return true;
    }

    @Override
    public synchronized int getMax() {
        int max = super.getMax();
        return max / PROGRESS_PER_LEVEL;
    }
}
