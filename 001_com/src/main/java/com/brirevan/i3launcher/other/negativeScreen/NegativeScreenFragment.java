package com.brirevan.i3launcher.other.negativeScreen;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.common.resource.base.HomeBaseFragment;
import com.brirevan.i3launcher.BaseShortCutViewV2;
import com.brirevan.i3launcher.BaseView;
import com.brirevan.i3launcher.ItemWrapper;
import com.brirevan.i3launcher.NegativeScreenAdapter;
import com.brirevan.i3launcher.NegativeScreenContract;
import com.brirevan.i3launcher.NegativeScreenPresenter;
import com.brirevan.i3launcher.ShortCutPassageway;
import com.brirevan.i3launcher.ShortcutPositionListener;
import com.brirevan.i3launcher.other.negativeScreen.receiver.XtcAppWidgetReceiver;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 负一屏：竖向列出已添加的快捷卡片（NegativeScreenAdapter），卡片数据由 NegativeScreenPresenter 加载与刷新
 */
public class NegativeScreenFragment extends HomeBaseFragment<NegativeScreenFragment, NegativeScreenPresenter>
        implements BaseView<NegativeScreenPresenter>, NegativeScreenContract.NegativeScreenView,
        ShortcutPositionListener {

    private RecyclerView recyclerView;
    private NegativeScreenAdapter adapter;
    private XtcAppWidgetReceiver appWidgetReceiver;

    public NegativeScreenFragment() {
        setTitle("NEGATIVE_SCREEN");
    }

    @Override
    public NegativeScreenPresenter createPresenter() {
        return new NegativeScreenPresenter(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new NegativeScreenAdapter(inflater.getContext());
        // "Edit" in the tail opens the page where cards are added.
        adapter.setEditClickListener(() -> startActivity(new Intent(getActivity(), NegativeScreenAddActivity.class)));
        // A card's delete badge (edit mode) takes it out of the panel's cards; the presenter
        // stores the rest, which drops its row, and shows them.
        adapter.setDeleteListener((position, card) -> {
            List<BaseShortCutViewV2> cards = new ArrayList<>(adapter.getItems());
            cards.remove(card);
            presenter.onAllWidgetsLoaded(cards);
        });
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        // The widgets' install prompt is a dialog on this page's activity, so the receiver lives
        // as long as the page's view.
        appWidgetReceiver = new XtcAppWidgetReceiver(getActivity());
        getActivity().registerReceiver(appWidgetReceiver,
                new IntentFilter(XtcAppWidgetReceiver.ACTION_SHOW_INSTALL_DIALOG));
        // The add page posts each card added there.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(appWidgetReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * A card added on the add page joins the panel's cards; the presenter stores them and shows
     * them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardAdded(ItemWrapper added) {
        List<BaseShortCutViewV2> cards = new ArrayList<>(adapter.getItems());
        cards.add(added.getItem());
        presenter.onAllWidgetsLoaded(cards);
    }

    @Override
    public void initData() {
        if (presenter != null) {
            presenter.onRefreshStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.refreshWidgetsIfNeeded();
        }
    }

    @Override
    public void onRefreshResult(List<BaseShortCutViewV2> data) {
        showCards(data);
    }

    @Override
    public void onSortedResult(List<BaseShortCutViewV2> data) {
        showCards(data);
    }

    @Override
    public void onAddedResult(List<BaseShortCutViewV2> data) {
        showCards(data);
    }

    /** The panel shows DATA, which are the added cards the add page and its checks go by. */
    private void showCards(List<BaseShortCutViewV2> data) {
        ShortCutPassageway.getInstance().setPrimaryCards(data);
        adapter.setItems(data);
    }

    @Override
    public void onPositionChanged(int from, int to) {
        adapter.notifyItemMoved(from, to);
    }

    @Override
    public void onEditModeChanged(boolean isEditing) {
        adapter.setEditMode(isEditing);
    }
}
