/*
 * Common contract for every selectable order row, letting callers set title, subtitle, reference
 * text, inline alerts, required state and enabled state without knowing the row's kind; getView
 * returns the Android view to place in a layout.
 */
package com.brivitra.clinical.orders.view;

import android.view.View;

import com.brivitra.clinical.orders.alert.AlertListRenderView;
import com.brivitra.clinical.orders.model.Alert;
import com.brivitra.haiku.android.infrastructure.view.RenderNotifier;

import java.util.List;

/**
 * View for an item that is available during order selection.
 */
public interface OrderItemView extends RenderNotifier {
    public abstract AlertListRenderView getAlertRenderView();

    public void setInlineAlerts(List<Alert> alerts);

    public abstract void setReferenceText(String referenceText);

    public abstract void setRequired(boolean require);

    public abstract void setRequiredHighlighted(boolean highlight);

    public abstract View getView();

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setTitle(String title);

    public abstract void setEnabled(boolean enabled);
}
