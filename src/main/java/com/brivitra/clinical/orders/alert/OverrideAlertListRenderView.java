/*
 * Lays out override alerts in a vertical column: each alert gets a title header above an
 * OverrideAlertView, and clicking that view hands the alert to the override listener. setAlerts
 * rebuilds all children and sets a pending counter to the number of alerts. Each child's
 * render-finished callback lowers the counter, and once none remain the view requests a layout
 * and, 100 ms later, notifies its own render-finished listener. An empty array reports completion
 * at once. overrideViews keeps the alert views in the same order as the array, so positions line
 * up.
 */
package com.brivitra.clinical.orders.alert;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivitra.clinical.orders.ColorIds;
import com.brivitra.clinical.orders.DimenResources;
import com.brivitra.clinical.orders.DrawableIds;
import com.brivitra.clinical.orders.signing.OverrideAlertView;
import com.brivitra.haiku.android.infrastructure.view.ItemSelectionListener;
import com.brivitra.haiku.android.infrastructure.view.RenderNotifier;
import com.brivitra.haiku.android.infrastructure.view.RequiredTextView;
import com.brivitra.haiku.android.integrations.IntegrationCallback;

import java.util.ArrayList;

public final class OverrideAlertListRenderView<T extends AlertContent> extends LinearLayout implements RenderNotifier {
    private IntegrationCallback ecmdCallback;
    private OverrideAlertListRenderView.OverrideListener<T> overrideListener;
    private ItemSelectionListener renderFinishedListener;
    /**
     * Array from the last setAlerts call; child views are built from it in order.
     */
    private T[] overrideAlerts;
    /**
     * Count of child alert views that have not yet reported finishing; for three alerts it starts
     * at 3 and reaches 0 after the third callback.
     */
    private int pendingCount;
    private final ArrayList<OverrideAlertView> overrideViews;

    /**
     * Position indexes only the alert views and skips headers, so position 0 is the first alert's
     * view; an out-of-range position fails in ArrayList.get.
     */
    public final RequiredTextView getRequiredTextViewAt(int position) {
        Object overrideView = this.overrideViews.get(position);
        return ((OverrideAlertView) overrideView).getRequiredTextView();
    }

    public boolean isRendering() {
        // Zero or below counts as done, so extra completion calls leave this reporting false.
        return this.pendingCount > 0;
    }

    public final IntegrationCallback getEcmdCallback() {
        return this.ecmdCallback;
    }

    public final OverrideAlertListRenderView.OverrideListener<T> getOverrideListener() {
        return this.overrideListener;
    }

    public final void setAlerts(T[] alerts) {
        this.overrideAlerts = alerts;

        this.pendingCount = alerts.length;
        if (this.getChildCount() > 0) {
            // Old headers and alert views are discarded before the new ones are added.
            this.removeAllViews();
        }
        this.overrideViews.clear();

        // With no alerts, no child will call back, so the listener is notified here directly; for
        // a non-empty array, notification waits for the children.
        if (this.pendingCount == 0 && this.renderFinishedListener != null) {
            ItemSelectionListener listener = this.renderFinishedListener;
            if (listener != null) {
                listener.onItemSelected(this);
            }
        }

        for (T alert : overrideAlerts) {
            this.addOverrideView(alert);
        }

    }

    public final void setEcmdCallback(IntegrationCallback ecmdCallback) {
        this.ecmdCallback = ecmdCallback;
    }

    @Override
    public void setOnRenderFinishedListener(ItemSelectionListener listener) {
        this.renderFinishedListener = listener;
    }

    public final void setOverrideListener(OverrideAlertListRenderView.OverrideListener<T> overrideListener) {
        this.overrideListener = overrideListener;
    }

    public OverrideAlertListRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverrideAlertListRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.overrideViews = new ArrayList<>();
        this.setOrientation(LinearLayout.VERTICAL);
    }

    private final void addOverrideView(final T alert)
    {
        TextView overrideHeader = new TextView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        overrideHeader.setLayoutParams(layoutParams);
        overrideHeader.setTextSize(18.0F);
        overrideHeader.setText(alert.getTitle());
        Context headerContext = overrideHeader.getContext();
        Resources resources = headerContext.getResources();
        int textStartPadding = resources.getDimensionPixelSize(DimenResources.contentIndent);
        Context context = overrideHeader.getContext();
        int padding = context.getResources().getDimensionPixelSize(DimenResources.smallPadding);
        // Start padding adds the content indent to the small padding; for example, an indent of 16
        // px and a padding of 8 px give 24 px at the start and 8 px on the other sides.
        overrideHeader.setPadding(textStartPadding + padding, padding, padding, padding);
        // The same normal stripe color serves as the header background and as the alert view's
        // stripe, so the header and the stripe always match.
        int backgroundColor = ColorIds.normalStripe;
        overrideHeader.setBackgroundColor(ContextCompat.getColor(overrideHeader.getContext(), backgroundColor));
        overrideHeader.setTextColor(ContextCompat.getColor(overrideHeader.getContext(), ColorIds.normalText));
        this.addView(overrideHeader);
        // The callback is fixed when the view is built, so setEcmdCallback must be called before
        // setAlerts for the views to receive it.
        OverrideAlertView overrideView = new OverrideAlertView(getContext(), true, false, null, this.ecmdCallback);
        LayoutParams overrideLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int margins = this.getResources().getDimensionPixelSize(DimenResources.contentIndent);
        overrideLayoutParams.setMargins(margins, margins, margins, margins);
        overrideView.setLayoutParams(overrideLayoutParams);
        // Registered before setBody so that any completion reported while the body is set reaches
        // this view.
        overrideView.setOnRenderFinishedListener(new ItemSelectionListener() {
            @Override
            public final void onItemSelected(RenderNotifier it) {
                OverrideAlertListRenderView.this.onRenderFinished();
            }
        });
        this.addView(overrideView);
        overrideView.setBody(alert.getBody());
        overrideView.setStripeColor(ContextCompat.getColor(this.getContext(), backgroundColor));
        overrideView.setBackground(ContextCompat.getDrawable(this.getContext(), DrawableIds.overrideBackground));

        overrideView.setOverrideViewOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The listener is read at click time, so one set after the alerts were added still
                // receives the click.
                OverrideListener<T> listener = OverrideAlertListRenderView.this.getOverrideListener();
                if (listener != null) {
                    listener.onOverride(alert);
                }
            }
        });
        this.overrideViews.add(overrideView);
    }

    private final void onRenderFinished() {
        // Each child callback lowers the counter by one; only a call that leaves it at zero or
        // below goes on to notify.
        pendingCount--;
        if (isRendering()) return;
        this.requestLayout();
        postDelayed(new Runnable() {
            @Override
            public final void run() {
                // The listener is looked up when the delayed task runs, so a listener replaced
                // within the 100 ms delay is the one notified.
                ItemSelectionListener finishedListener = OverrideAlertListRenderView.getRenderFinishedListener(OverrideAlertListRenderView.this);
                if (finishedListener != null) {
                    finishedListener.onItemSelected(OverrideAlertListRenderView.this);
                }
            }
        }, 100L);
    }

    public static final ItemSelectionListener getRenderFinishedListener(OverrideAlertListRenderView view) {
        return view.renderFinishedListener;
    }

    /**
     * Lets outside code count one child as finished, with the same effect as a child view's own
     * callback.
     */
    public static final void onChildRenderFinished(OverrideAlertListRenderView view) {
        view.onRenderFinished();
    }

    public interface OverrideListener<T> {
        void onOverride(T alert);
    }
}
