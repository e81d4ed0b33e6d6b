/*
 * Renders vitals check alerts as padded AlertStripeView rows, and gives each alert a header
 * holding its title. The header uses the prevents-sign stripe and text colors when the alert
 * prevents signing, and the normal ones otherwise. The view keeps a copy of the last list, and
 * when it is handed an equal list it skips rebuilding and only signals that rendering finished.
 */
package com.brivitra.clinical.orders.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivitra.clinical.orders.ColorIds;
import com.brivitra.clinical.orders.DimenResources;
import com.brivitra.clinical.orders.model.Alert;
import com.brivitra.haiku.android.infrastructure.view.ItemListView;
import com.brivitra.haiku.android.integrations.IntegrationCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VitalsCheckAlertListRenderView extends ItemListView<Alert> {
    private IntegrationCallback ecmdHandler;
    /**
     * Copy of the last rendered list; null before any list is set and after a null list is set.
     */
    private List<Alert> alerts;

    public final IntegrationCallback getEcmdHandler() {
        return this.ecmdHandler;
    }

    @Override
    protected boolean isHeaderNeeded(Alert item) {
        // Every alert gets its own header from createHeader.
        return true;
    }

    @Override
    protected View createHeader(Alert item) {
        TextView header = new TextView(this.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(layoutParams);
        header.setTextSize(18.0F);
        header.setText(item.getTitle());
        Context context = header.getContext();
        int textStartPadding = context.getResources().getDimensionPixelSize(DimenResources.contentIndent);
        Context padding = header.getContext();
        int paddingSize = padding.getResources().getDimensionPixelSize(DimenResources.smallPadding);
        // Start padding is the content indent plus the small padding; an indent of 16 px with a
        // padding of 8 px gives 24 px at the start and 8 px elsewhere.
        header.setPadding(textStartPadding + paddingSize, paddingSize, paddingSize, paddingSize);
        // The prevents-sign flag picks both the background and the text color, so the two always
        // come from the same set.
        int backgroundColorId = item.getPreventsSign() ? ColorIds.preventsSignStripe : ColorIds.normalStripe;
        header.setBackgroundColor(ContextCompat.getColor(header.getContext(), backgroundColorId));
        int textColorId = item.getPreventsSign() ? ColorIds.preventsSignText : ColorIds.normalText;
        header.setTextColor(ContextCompat.getColor(header.getContext(), textColorId));
        return header;
    }

    @Override
    protected View createItemView(Alert item) {
        // Takes the handler current at creation time, so setEcmdHandler must be called before
        // setItems.
        AlertStripeView alertView = new AlertStripeView(this.getContext(), this.ecmdHandler);
        Context context = alertView.getContext();
        int leftPadding = context.getResources().getDimensionPixelSize(DimenResources.paddingLeft);
        int topPadding = context.getResources().getDimensionPixelSize(DimenResources.paddingTop);
        int rightPadding = context.getResources().getDimensionPixelSize(DimenResources.paddingRight);
        int bottomPadding = context.getResources().getDimensionPixelSize(DimenResources.paddingBottom);
        alertView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        alertView.setAlert(item);
        // An unsupported alert's row is built in full and then hidden; visibility is set only on
        // this row, not on its header.
        alertView.setVisibility( Alert.isSupported(item) ? View.VISIBLE : View.GONE);
        return alertView;
    }

    @Override
    protected void onBeforeItemsSet() {
    }

    @Override
    protected void onAfterItemsSet() {
    }

    public final void setEcmdHandler(IntegrationCallback ecmdHandler) {
        this.ecmdHandler = ecmdHandler;
    }

    @Override
    public void setItems(List<Alert> items) {

        if (alerts != null && alerts.equals(items))
        {
            // We have already rendered these alerts
            notifyRenderFinished();
            return;
        }
        // A null list is stored as null rather than copied, so a following null list does not
        // count as already rendered and goes to the base class again.
        alerts = items != null ? Collections.unmodifiableList(new ArrayList<>(items)) : null;


        super.setItems(items);
    }

    public VitalsCheckAlertListRenderView( Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
