/*
 * A footer view that shows the current span configuration's tip text and toggles the span through
 * SpanManager when its button is tapped. The text is set once from the current config at
 * construction and is then kept up to date by listening to SpanManager while the view is attached
 * to a window.
 */
package com.brirevan.more.widget.span;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.SpanConfig;
import com.brirevan.i3launcher.SpanManager;

public class SpanFooterView extends LinearLayout implements SpanManager.SpanListener {
    private static final String MASK_COLOR = "#80ffffff";
    private static final String OPAQUE_ALPHA = "FF";

    private final TextView spanText;
    private LinearLayout switchButton;

    public SpanFooterView(Context context) {
        this(context, null);
    }

    public SpanFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpanFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflated with attachToRoot true, so the layout's children become children of this view
        // and the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.item_span_footer, this, true);

        spanText = (TextView) findViewById(R.id.tv_span_changed);
        spanText.setText(SpanManager.getInstance(context).getSpanConfig().getTipText(context));
        switchButton = (LinearLayout) findViewById(R.id.rl_item_siwcth_button);
        switchButton.setOnClickListener(view -> SpanManager.getInstance(context).toggleSpan());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removeListener in onDetachedFromWindow, so SpanManager holds this view only
        // while it is attached.
        SpanManager.getInstance(getContext()).addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SpanManager.getInstance(getContext()).removeListener(this);
    }

    @Override
    public void onSpanConfigChanged(final SpanConfig spanConfig) {
        if(spanText == null){
            return;
        }
        spanText.setText(spanConfig.getTipText(getContext()));
    }
}
