/*
 * Inflates the flat record layout into this view and keeps references to its title, record label,
 * reference text, edit frame, clear button and alert list. Callers supply the label, the
 * screen-reader descriptions and the edit and clear click handlers, so the view holds no record
 * itself. Enabling or disabling changes both controls, but only the edit frame is dimmed.
 */
package com.brivitra.clinical.orders.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.alert.AlertListRenderView;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.integrations.IntegrationCallback;
import com.brivitra.haiku.android.util.ViewUtils;

/**
 * Flat item showing a selected record, such as the renewal provider, with an edit frame that
 * starts a record search when tapped and a button that clears the record.
 */
public final class OrderRecordFieldView extends BaseOrderItemView {
    private final TextView titleView;
    private final TextView recordLabel;
    private final TextView referenceTextView;
    private final View recordEditFrame;
    private final View clearButton;
    private final AlertListRenderView alertRenderView;

    public OrderRecordFieldView(Context context, IntegrationCallback commandTappedCallback) {
        super(context);
        // The layout must be inflated before the findViewById lookups below, which would otherwise
        // return null.
        LayoutInflater.from(context).inflate(R.layout.record_item_flat, this);
        titleView = (TextView) this.findViewById(OrderViewIds.oc_item_label);
        recordLabel = (TextView) this.findViewById(R.id.record_label);
        referenceTextView = (TextView) this.findViewById(OrderViewIds.reference_text);
        recordEditFrame = this.findViewById(R.id.record_edit_frame);
        clearButton = this.findViewById(R.id.record_clear_button);
        alertRenderView = (AlertListRenderView) this.findViewById(OrderViewIds.oc_item_alerts);
        // Commands tapped in the alert list are handed to the callback passed to the constructor.
        alertRenderView.setEcmdHandler(commandTappedCallback);
    }

    @Override
    public AlertListRenderView getAlertRenderView() {
        return this.alertRenderView;
    }

    @Override
    public TextView getReferenceTextView() {
        return this.referenceTextView;
    }

    @Override
    protected TextView getTitleView() {
        return this.titleView;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the edit frame and clear button change their enabled state; this view's own enabled
        // state is left as it is.
        this.recordEditFrame.setEnabled(enabled);
        this.clearButton.setEnabled(enabled);
        ViewUtils.setActiveAlpha(this.recordEditFrame, enabled);
    }

    @Override
    public void setRequired(boolean required) {
    }

    public void setRecordLabel(String label) {
        this.recordLabel.setText(label);
        // Only a set record can be cleared.
        this.clearButton.setVisibility(label == null || label.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * The descriptions screen readers give the edit frame and the clear button.
     */
    public void setRecordDescriptions(String itemName, String recordName) {
        this.recordEditFrame.setContentDescription(itemName);
        this.clearButton.setContentDescription(recordName);
    }

    /**
     * Tapping the edit frame runs this listener, which is where a record search is expected to
     * begin.
     */
    public void setOnRecordEditListener(View.OnClickListener listener) {
        this.recordEditFrame.setOnClickListener(listener);
    }

    public void setOnRecordClearedListener(View.OnClickListener listener) {
        this.clearButton.setOnClickListener(listener);
    }
}
