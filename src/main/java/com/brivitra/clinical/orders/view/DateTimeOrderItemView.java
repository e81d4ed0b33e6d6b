/*
 * Date-and-time row: shows the recorded value in a label and opens editing through a clickable
 * frame, with a stop sign that marks a required but empty value. The label's accessibility
 * description depends on both the title and the label text, so setTitle and setRecordLabel each
 * refresh it after changing their text. Enabling affects only the edit frame, which ViewUtils also
 * dims or undims.
 */
package com.brivitra.clinical.orders.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.alert.AlertListRenderView;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.composer.ItemCallbackClickListener;
import com.brivitra.haiku.android.integrations.IntegrationCallback;
import com.brivitra.haiku.android.util.ViewUtils;

public final class DateTimeOrderItemView extends BaseOrderItemView {
    private final TextView titleView;
    private final TextView recordLabel;
    private final TextView referenceTextView;
    private final View dateTimeEditFrame;
    private final View stopSignView;
    private final AlertListRenderView alertRenderView;

    public DateTimeOrderItemView(
            Context context,
            IntegrationCallback commandTappedCallback
    ) {
        super(context);
        LayoutInflater.from(context).inflate(LayoutIds2.date_time_item_flat, this);
        titleView = (TextView) this.findViewById(OrderViewIds.oc_item_label);
        recordLabel = (TextView) this.findViewById(OrderViewIds.dateTime_label);
        referenceTextView = (TextView) this.findViewById(OrderViewIds.reference_text);
        dateTimeEditFrame = this.findViewById(OrderViewIds.dateTime_edit_frame);
        stopSignView = this.findViewById(OrderViewIds.oc_item_select_date_stop_sign);
        AlertListRenderView renderView = (AlertListRenderView) this.findViewById(OrderViewIds.oc_item_alerts);
        renderView.setEcmdHandler(commandTappedCallback);
        this.alertRenderView = renderView;
    }

    private final void updateContentDescription() {
        // When the label text is empty, its description is built from the
        // date_time_empty_description string with the title as its argument; once the label has
        // text, the description is set back to null.
        this.recordLabel.setContentDescription(TextUtils.isEmpty(this.recordLabel.getText()) ? this.getContext().getString(OrderResourceIds.date_time_empty_description, this.titleView.getText()) : null);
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
        this.dateTimeEditFrame.setEnabled(enabled);
        ViewUtils.setActiveAlpha(this.dateTimeEditFrame, enabled);
    }

    @Override
    public void setTitle(String title) {
        // The base sets the text first, so the description below is built from the new title.
        super.setTitle(title);
        this.updateContentDescription();
    }

    public final void setOnDateTimeEditListener(ItemCallbackClickListener onClickListener) {
        this.dateTimeEditFrame.setOnClickListener(onClickListener);
    }

    public final void setRecordLabel(String label) {
        this.recordLabel.setText(label);
        this.updateContentDescription();
    }

    @Override
    public void setRequired(boolean required) {
        // Evaluated once from the current label: the stop sign shows only when required is true
        // and the label is empty, so setting a label later does not hide it until setRequired is
        // called again.
        this.stopSignView.setVisibility(required && this.recordLabel.getText() != null && this.recordLabel.getText().length() == 0 ? View.VISIBLE : View.GONE);
    }
}
