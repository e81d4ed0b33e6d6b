/*
 * Shows a single alert as a colored stripe beside its body text, choosing the colors by the kind
 * of alert. Type 12 takes the help-tip pair. Any other type takes the prevents-sign pair when the
 * alert prevents signing, and the normal pair otherwise. Setting an alert equal to the one already
 * shown skips re-rendering and only notifies the render-finished listener with this view.
 */
package com.brivitra.clinical.orders.alert;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.brivitra.clinical.orders.ColorIds;
import com.brivitra.clinical.orders.model.Alert;
import com.brivitra.clinical.orders.view.StripedRenderView;
import com.brivitra.haiku.android.infrastructure.view.ItemSelectionListener;
import com.brivitra.haiku.android.integrations.IntegrationCallback;

public final class AlertStripeView extends StripedRenderView
{
    /**
     * Alert last rendered; null until the first setAlert call.
     */
    private Alert alert;

    public AlertStripeView(Context context, IntegrationCallback ecmdHandler) {
        super(context, ecmdHandler);
    }

    protected int getHelpTipAlertBackgroundColor() {
        return ContextCompat.getColor(this.getContext(), ColorIds.helpTipBackground);
    }

    protected int getHelpTipAlertStripeColor() {
        return ContextCompat.getColor(this.getContext(), ColorIds.helpTipStripe);
    }

    protected int getNormalAlertBackgroundColor() {
        return ContextCompat.getColor(this.getContext(), ColorIds.normalBackground);
    }

    protected int getNormalAlertStripeColor() {
        return ContextCompat.getColor(this.getContext(), ColorIds.normalStripe);
    }

    protected int getPreventsSignAlertBackgroundColor() {
        return ContextCompat.getColor(this.getContext(), ColorIds.preventsSignBackground);
    }

    protected int getPreventsSignAlertStripeColor() {
        return ContextCompat.getColor(this.getContext(), ColorIds.preventsSignStripe);
    }

    public void setAlert( Alert alert) {
        // Equality rather than identity decides the skip, so a new but equal Alert object also
        // avoids a redraw.
        if (this.alert != null && this.alert.equals(alert)) {
            if (this.getOnRenderFinishedListener() != null) {
               ItemSelectionListener listener = this.getOnRenderFinishedListener();
                if (listener != null) {
                    listener.onItemSelected(this);
                }
            }
        } else {
            this.alert = alert;
            int stripeColor;
            int backgroundColor;
            // Type 12 takes precedence over the prevents-sign flag: such an alert gets help-tip
            // colors even if it prevents signing.
            if (alert.getAlertType() == 12) {
                stripeColor = this.getHelpTipAlertStripeColor();
                backgroundColor = this.getHelpTipAlertBackgroundColor();
            } else {
                stripeColor = alert.getPreventsSign() ? this.getPreventsSignAlertStripeColor() : this.getNormalAlertStripeColor();
                backgroundColor = alert.getPreventsSign() ? this.getPreventsSignAlertBackgroundColor() : this.getNormalAlertBackgroundColor();
            }

            // Replaces each multiplication sign with its HTML numeric character reference before
            // the text is handed to setBody.
            String body = alert.getBody().replaceAll("×", "&#215;");
            this.setStripeColor(stripeColor);
            this.setContentBackgroundColor(backgroundColor);
            this.setBody(body);
        }

    }

}
