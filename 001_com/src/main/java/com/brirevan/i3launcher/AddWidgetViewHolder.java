/*
 * Shows one shortcut card in an add row: its display name in a text view and its live view inside
 * a widget frame that carries an add button.
 */
package com.brirevan.i3launcher;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.i3launcher.other.negativeScreen.view.NegativeScreenWidgetFrameLayout;

public class AddWidgetViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;
    private final NegativeScreenWidgetFrameLayout widgetFrame;


    public AddWidgetViewHolder(View itemView) {
        super(itemView);
        widgetFrame = (NegativeScreenWidgetFrameLayout) itemView.findViewById(R.id.wight_view);
        widgetFrame.setType(2);
        this.titleView = (TextView) itemView.findViewById(R.id.tv_wight_title);
    }

    public void setAddClickListener(View.OnClickListener listener) {
        widgetFrame.setAddClickListener(listener);
    }

    public void bind(BaseShortCutViewV2 shortCutViewV2) {
        titleView.setText(shortCutViewV2.getData().getShowName());
        widgetFrame.clearWidgetViews();
        // An Android View can have only one parent, so the card's view is detached from its
        // previous container before it is added to this frame.
        ViewGroup parent = (ViewGroup) shortCutViewV2.getView().getParent();
        if (parent != null) {
            parent.removeView(shortCutViewV2.getView());
        }
        // The added marker shows only when the card's show state equals 1.
        widgetFrame.setAddedVisible(shortCutViewV2.getData().getShowState() == 1);
        widgetFrame.addWidgetView(shortCutViewV2.getView());
    }

}
