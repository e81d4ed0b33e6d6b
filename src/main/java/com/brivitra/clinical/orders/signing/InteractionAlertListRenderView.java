package com.brivitra.clinical.orders.signing;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivitra.clinical.orders.DimenResources;
import com.brivitra.clinical.orders.DrawableIds;
import com.brivitra.clinical.orders.OrderLayoutIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.model.Interaction;
import com.brivitra.clinical.orders.model.InteractionAlert;
import com.brivitra.communication.ServerInfo;
import com.brivitra.haiku.android.infrastructure.view.ItemSelectionListener;
import com.brivitra.haiku.android.infrastructure.view.RenderNotifier;
import com.brivitra.haiku.android.infrastructure.view.RequiredTextView;
import com.brivitra.haiku.android.integrations.IntegrationCallback;

import java.util.ArrayList;

/**
 * An interaction alert list view that notifies when the alerts are finished being rendered.
 */
public class InteractionAlertListRenderView extends LinearLayout implements RenderNotifier {
    /**
     * Receives override taps; when null, taps on override views do nothing.
     */
    private OverrideListener overrideListener;
    private ItemSelectionListener renderFinishedListener;
    /**
     * Number of alert views that have not yet reported render finished; set to the alert count in
     * setAlerts and counted down by each child's callback.
     */
    private int pendingRenderCount;
    private InteractionAlert[] alerts;
    private IntegrationCallback ecmdCallback;

    /**
     * Entry i is the view built for alerts[i], inserted at that index.
     */
    private ArrayList<OverrideAlertView> alertViews;

    /**
     * Instantiates a new interaction alert list render view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public InteractionAlertListRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Runs once per child callback. Only the callback that brings the count to zero triggers the
     * notification, and only when a listener is set. The count still reaches zero without a
     * listener, so isRendering turns false either way.
     */
    private void onChildRenderFinished() {
        pendingRenderCount--;
        if (pendingRenderCount == 0 && renderFinishedListener != null) {
            // Remeasures now that every child has its final content, before the listener hears
            // about it.
            requestLayout();

            // Notify after a short delay so the new layout has been applied.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The listener is checked again here because it may be replaced or cleared
                    // during the 100 ms delay.
                    notifyRenderFinished();
                }
            }, 100);
        }
    }

    private void notifyRenderFinished() {
        if (renderFinishedListener != null) {
            renderFinishedListener.onItemSelected(this);
        }
    }

    /**
     * id is an index into alerts; -1 means the tap belongs to no single alert and is reported with
     * a null alert.
     */
    private void onOverrideClicked(int id, RequiredTextView view) {
        if (overrideListener == null) {
            return;
        }
        if (id != -1) {
            overrideListener.onOverrideRequested(alerts[id], view);
        } else {
            overrideListener.onOverrideRequested(null, view);
        }
    }

    /**
     * Get RequiredTextView at a specific index.
     * @param id the index of the alert view
     * @return the alert view's RequiredTextView
     */
    public RequiredTextView getRequiredTextViewAt(int id) {
        // id follows the order of the alerts array; an index outside the list throws
        // IndexOutOfBoundsException.
        return this.alertViews.get(id).getRequiredTextView();
    }
    /**
     * Initializes the view.
     */
    protected void initView() {
        setOrientation(VERTICAL);
        this.alertViews = new ArrayList<>();
    }

    /**
     * Whether or not the alert render view is in process of rendering OverrideAlertViews.
     *
     * @return is rendering
     */
    public boolean isRendering() {
        return pendingRenderCount > 0;
    }

    /**
     * Sets a collection of alerts to be displayed within this control, clearing and recreating any existing alert
     * views.
     *
     * @param alerts          , The alerts
     * @param overridable     , Whether or not the alert is overridable
     * @param connectionStats , The server info used for the highlight colors
     */
    public void setAlerts(InteractionAlert[] alerts, boolean overridable, ServerInfo connectionStats) {
        // Replacing alerts while children are still reporting would mix old and new callbacks into
        // one countdown and end it early or late.
        if (isRendering())
            throw new IllegalStateException(
                    "Cannot set alerts while alerts are rendering: " + pendingRenderCount + " alerts are still rendering");
        this.alerts = alerts;
        // The count is set before any child is created so that every callback from the new views
        // counts against this batch.
        this.pendingRenderCount = alerts.length;

        if (getChildCount() > 0) {
            removeAllViews();
        }

        // An empty array creates no children, so no callback would ever arrive; completion is
        // reported at once, synchronously.
        if(pendingRenderCount == 0){
            notifyRenderFinished();
            return;
        }

        // A header is added whenever the importance title or title changes from the previous
        // alert, so alerts must arrive grouped. For example, titles A, A, B, A produce three
        // headers, not two.
        String currentImportanceHeader = "";
        String currentTitleHeader = "";
        for (int i = 0; i < alerts.length; i++) {
            InteractionAlert interactionAlert = alerts[i];

            Interaction.Importance importance = Interaction.Importance.getImportance(interactionAlert.getImportance());
            Interaction.Type type = Interaction.Type.getType(interactionAlert.getInteractionType());

            if (!interactionAlert.getImportanceTitle().equals(currentImportanceHeader) ||
                    !interactionAlert.getTitle().equals(currentTitleHeader)) {
                currentImportanceHeader = interactionAlert.getImportanceTitle();
                currentTitleHeader = interactionAlert.getTitle();
                View header = LinearLayout.inflate(getContext(), OrderLayoutIds.interactionHeader, null);

                TextView titleLabel = (TextView) header.findViewById(OrderViewIds.headerTitle);
                TextView importanceLabel = (TextView) header.findViewById(OrderViewIds.headerImportance);
                ImageView icon = (ImageView) header.findViewById(OrderViewIds.headerIcon);
                titleLabel.setText(interactionAlert.getTitle());
                importanceLabel.setText(interactionAlert.getImportanceTitle());
                icon.setImageDrawable(type.getIconFromContext(getContext(), interactionAlert.getDoseType()));

                header.setBackgroundColor(
                        importance.getHighlightColorFromContext(getContext(),
                                connectionStats));
                titleLabel.setTextColor(importance.getTextColorFromContext(getContext()));
                importanceLabel.setTextColor(importance.getTextColorFromContext(getContext()));

                addView(header);
            }
            // Overridable when the alert itself is not marked cannot-override. The override is
            // required only when the alert's requirement is not NotRequired and the list-level
            // overridable flag is also true.
            OverrideAlertView alert = new OverrideAlertView(getContext(), !interactionAlert.getCannotOverride(), (interactionAlert.getOverrideRequired() != Interaction.Requirement.NotRequired && overridable), "", ecmdCallback);
            LinearLayout.LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The same alertMargin dimension is applied on all four sides.
            p.setMargins(getResources().getDimensionPixelSize(DimenResources.alertMargin),
                    getResources().getDimensionPixelSize(DimenResources.alertMargin),
                    getResources().getDimensionPixelSize(DimenResources.alertMargin),
                    getResources().getDimensionPixelSize(DimenResources.alertMargin));
            alert.setLayoutParams(p);
            // Each child's completion feeds the shared countdown in onChildRenderFinished.
            alert.setOnRenderFinishedListener(new ItemSelectionListener() {

                @Override
                public void onItemSelected(RenderNotifier notifier) {
                    onChildRenderFinished();
                }

            });
            addView(alert);
            alert.setBody(interactionAlert.getBody());
            alert.setStripeColor(importance.getHighlightColorFromContext(getContext(),
                    connectionStats));
            alert.setBackground(ContextCompat.getDrawable(getContext(), DrawableIds.alertCardBackground));

            // Only VeryHigh alerts get the tinted highlight. The importance colour is multiplied
            // in, and an alpha of 50 of 255 (about 20%) keeps it faint.
            if (importance == Interaction.Importance.VeryHigh) {
                Drawable d = ContextCompat.getDrawable(getContext(), DrawableIds.alertHighlightBackground);
                d.setColorFilter(importance.getHighlightColorFromContext(getContext(),
                        connectionStats), PorterDuff.Mode.MULTIPLY);
                d.setAlpha(50);
                alert.setAlertBackground(d);
            }

            this.alertViews.add(i, alert);

            // A final copy of the loop index is captured so each click maps back to its own
            // alerts[id].
            final int id = i;
            alert.setOverrideViewOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onOverrideClicked(id, (RequiredTextView) v);
                }

            });
        }
    }

    /**
     * Must be set before setAlerts, because the callback is handed to each OverrideAlertView only
     * when it is created.
     */
    public void setEcmdCallback(IntegrationCallback ecmdCallback) {this.ecmdCallback = ecmdCallback;}

    /**
     * Sets the listener for when the rendering of the alerts finished.
     *
     * @param listener , The listener
     */
    @Override
    public void setOnRenderFinishedListener(ItemSelectionListener listener) {
        this.renderFinishedListener = listener;
    }

    /**
     * Sets the override listener to be called when the override button is called on an alert.
     *
     * @param listener , The override listener
     */
    public void setOverrideListener(OverrideListener listener) {
        this.overrideListener = listener;
    }

    /**
     * The Override Listener notifies when an override is requested.
     */
    public interface OverrideListener {
        void onOverrideRequested(InteractionAlert alert, RequiredTextView view);
    }
}
