/*
 * Lists the cards that can still be added to the negative screen and adds one on tap. The
 * presenter loads all widgets and hands them back through refreshList. Tapping a card's add
 * control asks the presenter whether it may be added. If it may, the card is marked shown, dropped
 * from the list and announced on EventBus as an ItemWrapper; otherwise a limit toast appears. The
 * activity stays subscribed to EventBus from onCreate until onDestroy, and an EmptyHolder3 event
 * closes it.
 */
package com.brirevan.i3launcher.other.negativeScreen;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.contact.module.client.widget.callanim.SupportItemChangeLinearLayoutManager;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.i3launcher.AddCardAdapter;
import com.brirevan.i3launcher.EmptyHolder3;
import com.brirevan.i3launcher.ItemWrapper;
import com.brirevan.i3launcher.NegativeScreenAddPresenter;
import com.brirevan.i3launcher.ShortCutPassageway;
import com.brirevan.i3launcher.BaseShortCutViewV2;
import com.brirevan.i3launcher.TypedValueCompat;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NegativeScreenAddActivity extends BaseActivity {

    private AddCardAdapter adapter;

    /**
     * Backing list given to AddCardAdapter; removeItem is called with indexes looked up in this
     * list.
     */
    private List<BaseShortCutViewV2> shownCards = new ArrayList<>();

    @Override
    public BasePresenter createPresenter() {
        // Must return a NegativeScreenAddPresenter, since handleAddClick and initData cast the
        // presenter to that type.
        return createAddPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_negative_screen_add);
        EventBus.getDefault().register(this);
        initData();
        initView();
    }

    public NegativeScreenAddPresenter createAddPresenter() {
        return new NegativeScreenAddPresenter(this);
    }

    @Override
    public void initView() {
        RecyclerView recyclerView = findViewById(R.id.rl_card_add);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.scrollToPosition(0);
        // With no item animator, removed cards disappear at once.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Example with three cards: position 0 gets a 4dp top gap, position 1 a 12dp top
                // gap, and position 2, the last, 12dp top and bottom. With a single card only the
                // first branch runs, so it gets no bottom gap.
                super.getItemOffsets(outRect, view, parent, state);
                // 第一项上间距为4，其余项上间距为12，最后一项另有下间距12
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = (int) TypedValueCompat.dpToPx(4.0F);
                } else if (parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1) {
                    outRect.top = (int) TypedValueCompat.dpToPx(12.0F);
                    outRect.bottom = (int) TypedValueCompat.dpToPx(12.0F);
                } else {
                    outRect.top = (int) TypedValueCompat.dpToPx(12.0F);
                }
            }
        });
        recyclerView.setLayoutManager(new SupportItemChangeLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new AddCardAdapter(this, shownCards);
        recyclerView.setAdapter(adapter);
        // The listener's position argument is ignored; the card's index is looked up again when
        // the add succeeds.
        adapter.setAddListener((position, shortCutViewV2) -> {
            handleAddClick(shortCutViewV2);
        });
    }

    private void handleAddClick(BaseShortCutViewV2 shortCutViewV2) {
        // 检查是否可以添加到负一屏
        NegativeScreenAddPresenter presenter = (NegativeScreenAddPresenter) this.presenter;
        // The answer arrives through a callback, so the list is only changed in onAddResult.
        presenter.checkCanAddShortCut(shortCutViewV2, canAdd -> {
            onAddResult(shortCutViewV2, canAdd);
        });
    }

    private void onAddResult(BaseShortCutViewV2 shortCutViewV2, Boolean canAdd) {
        if (canAdd) {
            shortCutViewV2.getData().setShowState(1);
            // Removing by the card's current position takes it out of the list once added.
            adapter.removeItem(shownCards.indexOf(shortCutViewV2));
            publishAddEvent(shortCutViewV2);
            Toast.makeText(this, getString(R.string.add_success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.already_max_tips), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks for a tertiary card from ShortCutPassageway with the same package name. It posts that
     * instance when found, else the tapped card itself; cards or data that are null never match.
     */
    private void publishAddEvent(BaseShortCutViewV2 shortCutViewV2) {
        List<BaseShortCutViewV2> originCards = ShortCutPassageway.getInstance().getTertiaryCards();
        BaseShortCutViewV2 originCard = CollectionUtils2.findFirst(originCards, shortCutCard ->
            shortCutCard != null && shortCutCard.getData() != null
                && shortCutViewV2 != null && shortCutViewV2.getData() != null
                && TextUtils.equals(shortCutCard.getData().getPackageName(), shortCutViewV2.getData().getPackageName()));
        if (originCard != null) {
            EventBus.getDefault().post(new ItemWrapper(originCard));
        } else {
            EventBus.getDefault().post(new ItemWrapper(shortCutViewV2));
        }
    }

    public void refreshList(List<BaseShortCutViewV2> addCardList) {
        // A null list is ignored, leaving the current items in place.
        if (addCardList == null) {
            return;
        }
        adapter.setItems(addCardList);
    }

    /**
     * Asks the presenter to load all widgets; the results come back through refreshList.
     */
    @Override
    public void initData() {
        ((NegativeScreenAddPresenter) presenter).loadAllWidgets();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so finish runs there whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddActivityExitEvent(EmptyHolder3 EmptyHolderEvent) {
        finish();
    }
}
