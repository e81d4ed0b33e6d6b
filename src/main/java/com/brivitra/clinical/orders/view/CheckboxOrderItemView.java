/*
 * Checkbox row: inflates its flat layout into itself, binds the title, checkbox, alert list and
 * reference text views, and routes the base class's shared setters to them. The checkbox starts
 * disabled. Both setEnabled and isEnabled go through the checkbox alone, and callers hear of check
 * changes through the listener they set.
 */
package com.brivitra.clinical.orders.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brivitra.clinical.orders.ColorIds;
import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.alert.AlertListRenderView;
import com.brivitra.haiku.android.integrations.IntegrationCallback;

/**
 * A flat item selected with a checkbox.
 */
public class CheckboxOrderItemView extends BaseOrderItemView implements OrderItemView {
    private TextView titleView;
    private TextView referenceTextView;
    private CompoundButton checkBox;
    private AlertListRenderView alertRenderView;

    public CheckboxOrderItemView(Context context, IntegrationCallback commandTappedCallback) {
        super(context);

        initViews(commandTappedCallback);
    }

    protected void initViews(IntegrationCallback commandTappedCallback) {
        // Inflating with this as the root attaches the layout's views directly to this row, so the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(LayoutIds2.checkbox_item_flat, this);

        titleView = (TextView) findViewById(OrderViewIds.oc_item_label);
        checkBox = (CompoundButton) findViewById(OrderViewIds.oc_item_checkbox);
        // Stays disabled until the owner calls setEnabled(true).
        checkBox.setEnabled(false);
        alertRenderView = (AlertListRenderView) findViewById(OrderViewIds.oc_item_alerts);
        alertRenderView.setEcmdHandler(commandTappedCallback);
        referenceTextView = (TextView) findViewById(OrderViewIds.reference_text);
    }

    /**
     * Sets the normal title color directly, without consulting the required-highlight flag kept by
     * the base class.
     */
    public void resetTitleColor() {
        titleView.setTextColor(getResources().getColor(ColorIds.item_title));
    }

    public AlertListRenderView getAlertRenderView() {
        return alertRenderView;
    }

    public TextView getReferenceTextView() {
        return referenceTextView;
    }

    @Override
    protected TextView getTitleView() {
        return titleView;
    }

    @Override
    public boolean isEnabled() {
        return checkBox.isEnabled();
    }

    public void setChecked(Boolean checked) {
        checkBox.setChecked(checked);
    }

    /**
     * Overridden as a no-op so the base class's throwing default is not reached.
     */
    @Override
    public void setRequired(boolean required) {
        // required status has no visible effect on this item
    }

    @Override
    public void setEnabled(boolean enabled) {
        checkBox.setEnabled(enabled);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }
}
