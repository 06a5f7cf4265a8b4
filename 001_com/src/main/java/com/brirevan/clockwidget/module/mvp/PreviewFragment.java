/*
 * Shows a paged preview of dial and theme package items over a background image, and animates that
 * image in and out as the preview opens and closes. The presenter, built from the context captured
 * in onCreate, feeds items in through onDataLoaded. That method fills the adapter, shrinks the
 * background image out of sight and only then unlocks scrolling. A click on the centred item is
 * routed to a presenter method chosen by holder type and sets itemClicked, which lets DialServer
 * change notifications raise a loading dialog. Closing springs the image back to full size, and
 * closePreviewIfReady refreshes homeData once firstAnimationDone is already set.
 */
package com.brirevan.clockwidget.module.mvp;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.brirevan.clockwidget.module.data.AbstractPreviewData;
import com.brirevan.clockwidget.module.data.DialPreviewData;
import com.brirevan.clockwidget.module.data.ThemePackagePreviewData;
import com.brirevan.clockwidget.module.discrete.DiscreteScrollView;
import com.brirevan.clockwidget.module.discrete.transform.Pivot;
import com.brirevan.common.resource.base.HomeBaseFragment;
import com.brirevan.i3launcher.AiDialHolder;
import com.brirevan.i3launcher.AppResources3;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.BaseDialHolder;
import com.brirevan.i3launcher.ComposeDialEntranceHolder;
import com.brirevan.i3launcher.ComposeDialHolder;
import com.brirevan.i3launcher.DialListCallbacks;
import com.brirevan.i3launcher.DialServer;
import com.brirevan.i3launcher.DialogUtils;
import com.brirevan.i3launcher.DialPreviewHolder;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.FeatureSwitch;
import com.bumptech.glide.request.target.Target;
import com.brirevan.i3launcher.ListenerManager;
import com.brirevan.i3launcher.LoadingDialog;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PreviewAdapter;
import com.brirevan.i3launcher.PreviewLastHolder;
import com.brirevan.i3launcher.PreviewPresenter;
import com.brirevan.i3launcher.PropertyAnimator;
import com.brirevan.i3launcher.PullUpState;
import com.brirevan.i3launcher.Runner;
import com.brirevan.i3launcher.ScaleTransformer;
import com.brirevan.i3launcher.SpringAnimationUtils;
import com.brirevan.i3launcher.ThemePreviewHolder;
import com.brirevan.i3launcher.ChangeDialCompleteEvent;
import com.brirevan.themelib.common.dial.DialConfig;
import com.brirevan.themelib.data.behavior.dial.DialBehaviorData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * DESC : 预览界面
 */
public class PreviewFragment extends HomeBaseFragment implements DialListCallbacks.DataCallback {

    private static final String LOG_TAG = "PreviewFragment";

    /**
     * Time in milliseconds of the last click that isFastClick let through; it starts at 0, so the
     * first click always passes.
     */
    private long lastClickTime;

    /**
     * Built lazily by the dial change listener and reused afterwards; onDestroy dismisses it, and
     * shouldShowLoading checks it so a second showing is not requested while it is up.
     */
    private LoadingDialog      loadingDialog;
    /**
     * Shared by both Glide loads into backgroundImage: 36-pixel rounded corners, no memory cache,
     * and every variant kept on disk.
     */
    private RequestOptions       requestOptions;
    private DiscreteScrollView scrollView;
    private PreviewAdapter     adapter;

    /**
     * createPresenter passes this field to the presenter, so it has to be assigned before the
     * presenter is created.
     */
    private Context context;

    private View      rootView;
    private View      backgroundView;
    private ImageView backgroundImage;

    /**
     * Gate for closePreviewIfReady; nothing in this class sets it back to false once it is true.
     */
    private boolean firstAnimationDone;
    /**
     * Set by the first accepted click on the centred item and never cleared; until then dial
     * changes raise no loading dialog.
     */
    private boolean itemClicked;

    /**
     * Registered in registerListeners and removed in onDestroy; each dial change schedules the
     * dialog check through RxUtils.runInBackground.
     */
    private final DialServer.DialChangeListener dialChangeListener = new DialServer.DialChangeListener() {
        @Override
        public void onDialChanged(final DialConfig dialConfig, int type, DialBehaviorData dialBehaviorData) {
            RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(LOG_TAG, "onClockChange:dialBean=" + dialConfig);
                    // Skips when nothing has been clicked yet or the dialog is already up, so
                    // repeated change notifications do not show it again.
                    if (!shouldShowLoading()) {
                        return;
                    }
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(context);
                        loadingDialog.getStatusText().setText(AppResources3.StringIds.clock_changing);
                    }
                    DialogUtils.show(loadingDialog);
                }
            });
        }

        @Override
        public void onSourceChanged(String sourceName) {
        }
    };

    @Override
    public PreviewPresenter createPresenter() {
        return new PreviewPresenter(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getContext();
        super.onCreate(savedInstanceState);
        // Subscribes onChangeDialComplete; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before registerListeners, which uses the adapter and scroll view it
        // creates; initData then asks the presenter to load.
        rootView = inflater.inflate(AppResources3.LayoutIds.fragment_preview, container, false);
        initView();
        initData();
        registerListeners();
        FeatureSwitch.getInstance().setEnabled(false);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // homeData comes from the base class; refreshing it here as well covers leaving the
        // fragment before closePreviewIfReady has refreshed it.
        homeData.refreshView();
    }

    /**
     * Reverses the springs from onDataLoaded, moving backgroundImage back from -8.5 to 0 and from
     * 0.6 to full scale; the three springs share the same 300 and 1f arguments, and only the end
     * of the scaleY spring is listened to.
     */
    private void hideBackgroundWithAnimation() {
        backgroundImage.setVisibility(View.VISIBLE);

        PropertyAnimator translationY = SpringAnimationUtils.createSpring(
                backgroundImage,
                PullUpState.TRANSLATION_Y,
                0,
                300,
                1f
        );

        PropertyAnimator scaleX = SpringAnimationUtils.createSpring(
                backgroundImage,
                PullUpState.SCALE_X,
                1f,
                300,
                1f
        );

        PropertyAnimator scaleY = SpringAnimationUtils.createSpring(
                backgroundImage,
                PullUpState.SCALE_Y,
                1f,
                300,
                1f
        );

        scaleY.addListener(new PullUpState.AnimationEndListener() {
            @Override
            public void onAnimationEnd(PullUpState pullUpState, boolean isCancel, float finalValue, float finalVelocity) {
                closePreviewIfReady();
            }
        });

        // Removes the dark colour onDataLoaded gave the root view, so the growing image is no
        // longer shown against it.
        getView().setBackground(null);
        SpringAnimationUtils.startAnimations(translationY, scaleX, scaleY);
    }

    /**
     * The first call while firstAnimationDone is false only sets the flag; every later call
     * refreshes homeData. When the flag starts false, the spring end and onChangeDialComplete must
     * both call this, in either order, before the refresh happens.
     */
    private void closePreviewIfReady() {
        if (!firstAnimationDone) {
            firstAnimationDone = true;
            return;
        }

        homeData.refreshView();
    }

    /**
     * Setting the flag first makes the closing spring's end refresh homeData at once, without
     * waiting for onChangeDialComplete; the broadcast check and the ListenerManager callbacks run
     * 500 ms later on the main thread, and the adapter data is read only then.
     */
    @Override
    public void onPositionChanged(final int position) {
        Logger.debug(LOG_TAG, "close preview: " + position);

        firstAnimationDone = true;
        hideBackgroundWithAnimation();

        Runner.postOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                dealFromPreviewToShow(position);

                List<ListenerManager.Listener> listeners = ListenerManager.getInstance(context).getListeners();
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onChanged();
                }
            }
        }, 500);
    }

    /**
     * Loads the deleted dial's preview image with the shared options before growing it back;
     * unlike onPositionChanged it leaves firstAnimationDone as it is.
     */
    @Override
    public void onDialDeleted(String previewPath) {
        Logger.debug(LOG_TAG, "clickRecentlyDial:previewPath=" + previewPath);
        Glide
                .with(context)
                .load(previewPath)
                .apply(requestOptions)
                .into(backgroundImage);
        hideBackgroundWithAnimation();
    }

    /**
     * Only dial and theme package items carry a DialConfig; any other item, or a null config,
     * returns without action. Example: a ThemePackagePreviewData whose config has clock type 7
     * sends the broadcast, while one with type 1 does nothing.
     */
    private void dealFromPreviewToShow(int position) {
        DialConfig dialConfig = null;
        if (adapter.getData().get(position) instanceof DialPreviewData) {
            dialConfig = ((DialPreviewData) adapter.getData().get(position)).getDialConfig();
        } else if (adapter.getData().get(position) instanceof ThemePackagePreviewData) {
            dialConfig = ((ThemePackagePreviewData) adapter.getData().get(position)).getDialConfig();
        }
        if (dialConfig == null) {
            return;
        }
        if (dialConfig.getClockType() == 7) {
            Intent intent = new Intent("com.brirevan.clockwidget.action.from_to_show");
            context.sendBroadcast(intent);
            Logger.debug(LOG_TAG, "dealFromPreviewToShow");
        }
    }

    /**
     * The window is 1000 ms from the last accepted click, and rejected clicks do not move it: taps
     * at 0, 600 and 1200 ms give accept, reject, accept, because 1200 - 0 is not below 1000.
     */
    private boolean isFastClick() {
        if ((System.currentTimeMillis() - lastClickTime) < 1000L) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }

    private boolean shouldShowLoading() {
        return itemClicked && !DialogUtils.isShowing(loadingDialog);
    }

    /**
     * Delivered on the main thread; closePreviewIfReady runs 100 ms later rather than straight
     * away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeDialComplete(ChangeDialCompleteEvent event) {
        Runner.postOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                closePreviewIfReady();
            }
        }, 100);
    }

    /**
     * Undoes the DialServer and EventBus registrations and dismisses any loading dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DialServer.getInstance(context).removeListener(dialChangeListener);
        DialogUtils.dismiss(loadingDialog);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        requestOptions = new RequestOptions()
                .transform(new RoundedCorners(36))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        adapter = new PreviewAdapter(getContext(), new ArrayList<AbstractPreviewData>(0));
        scrollView = rootView.findViewById(AppResources3.Ids.cg_preview);
        backgroundImage = rootView.findViewById(AppResources3.Ids.iv_bg);
        scrollView.setAdapter(adapter);
        scrollView.setItemTransformer(new ScaleTransformer.Builder()
                .setMaxScale(1f)
                .setMinScale(0.9f)
                .setPivotX(Pivot.X.CENTER)
                .build());
        // Scrolling stays locked until the scaleY spring in onDataLoaded ends.
        scrollView.setCanScroll(false);
        scrollView.setSlideOnFling(true);
        scrollView.setSlideOnFlingThreshold(500);

        backgroundView = rootView.findViewById(AppResources3.Ids.v_bg);
    }

    @Override
    public void initData() {
        ((PreviewPresenter) presenter).onLoadStart();
        ((PreviewPresenter) presenter).onLoadEnd();
    }

    /**
     * Clicks only act on the item currently centred in the scroll view; taps on neighbouring items
     * are ignored.
     */
    private void registerListeners() {
        DialServer.getInstance(context).addListener(dialChangeListener);
        adapter.setOnItemClickListener(new PreviewAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position) {
                BaseDialHolder holder = (BaseDialHolder) scrollView.getViewHolder(position);
                if (scrollView.getCurrentItem() == position) {
                    // A fast repeat returns before itemClicked is set or the presenter is called.
                    if (isFastClick()) {
                        return;
                    }
                    itemClicked = true;
                    // The presenter call is chosen by holder type in this order: dial, compose and
                    // AI holders call onItemInserted, theme holders call onItemChanged, the
                    // compose entrance calls onEmpty and the last holder calls onError;
                    // itemClicked is set even when no branch matches.
                    if (holder instanceof DialPreviewHolder || holder instanceof ComposeDialHolder || holder instanceof AiDialHolder) {
                        ((PreviewPresenter) presenter).onItemInserted(position, adapter.getData().get(position));
                    } else if (holder instanceof ThemePreviewHolder) {
                        ((PreviewPresenter) presenter).onItemChanged(position, adapter.getData().get(position));
                    } else if (holder instanceof ComposeDialEntranceHolder) {
                        ((PreviewPresenter) presenter).onEmpty();
                    } else if (holder instanceof PreviewLastHolder) {
                        ((PreviewPresenter) presenter).onError();
                    }
                }
            }
        });
    }

    @Override
    public void onSourceNameChanged(String sourceName) {
        // sourceName is used directly as the Glide model; both listener callbacks return false, so
        // Glide still applies its normal result handling to backgroundImage, and failures are only
        // logged.
        Glide
                .with(context)
                .load(sourceName)
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(
                            GlideException e, Object model, Target<Drawable> target, boolean isFirst) {
                        Logger.error(LOG_TAG, "Preview LoadFailed:" + e + "model:" + model);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(
                            Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirst) {
                        return false;
                    }
                })
                .into(backgroundImage);
    }

    @Override
    public void onDataLoaded(List<AbstractPreviewData> data) {
        // Stops any running view animation on the scroll view before swapping in the new list.
        scrollView.clearAnimation();

        adapter.setData(data);

        // The three springs move backgroundImage up by 8.5 (8.5f * -1) and shrink it to 0.6 of its
        // size; when scaleY settles, the image is hidden and scrolling is enabled.
        PropertyAnimator translationY = SpringAnimationUtils.createSpring(
                backgroundImage,
                PullUpState.TRANSLATION_Y,
                8.5f * -1,
                300,
                1f
        );

        PropertyAnimator scaleX = SpringAnimationUtils.createSpring(
                backgroundImage,
                PullUpState.SCALE_X,
                0.6f,
                300,
                1f
        );

        PropertyAnimator scaleY = SpringAnimationUtils.createSpring(
                backgroundImage,
                PullUpState.SCALE_Y,
                0.6f,
                300,
                1f
        );

        scaleY.addListener(new PullUpState.AnimationEndListener() {
            @Override
            public void onAnimationEnd(PullUpState pullUpState, boolean isCancel, float finalValue, float finalVelocity) {
                backgroundImage.setVisibility(View.GONE);
                scrollView.setCanScroll(true);
            }
        });

        SpringAnimationUtils.startAnimations(translationY, scaleX, scaleY);

        // The root view gets a dark fill, and backgroundView fades to full opacity over 500 ms
        // while the springs run.
        getView().setBackgroundColor(getResources().getColor(AppResources3.ColorIds.color_ff222222));
        backgroundView.animate().alpha(1).setDuration(500).start();
    }
}
