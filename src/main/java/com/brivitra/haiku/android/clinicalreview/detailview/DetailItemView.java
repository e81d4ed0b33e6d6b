/*
 * A vertical LinearLayout that shows one order detail as a label above its value. The constructor
 * inflates detail_item_view into this view and looks up the two TextViews. setDetailItem then
 * fills each one from its list of content items through buildContentText.
 */
package com.brivitra.haiku.android.clinicalreview.detailview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.clinicalreview.command.LoadAckOrderDetails;
import com.brivitra.haiku.android.clinicalreview.command.LoadOrdersToAcknowledge;
import com.brivitra.haiku.android.clinicalreview.detailkeys.DetailsKeysKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class DetailItemView extends LinearLayout {
    private final TextView labelView;
    private final TextView valueView;

    /**
     * Kotlin default-argument constructor: bit 2 of mask gives a null attributeSet and bit 4 gives
     * a defStyleAttr of 0.
     */
    public /* synthetic */ DetailItemView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public DetailItemView(Context context) {
        this(context, null, 0);
    }

    public DetailItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        // Attaches the inflated children to this view, so the findViewById lookups below can find
        // them; it must run before those lookups.
        LinearLayout.inflate(context, R.layout.detail_item_view, this);
        // A width of 0 with a weight of 1 lets sibling items in a horizontal parent share its
        // width by weight.
        setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        // Vertical, so the label sits above the value.
        setOrientation(LinearLayout.VERTICAL);
        View label = findViewById(R.id.detailItemLabel);
        Intrinsics.checkNotNullExpressionValue(label, "findViewById(R.id.detailItemLabel)");
        this.labelView = (TextView) label;
        View value = findViewById(R.id.detailItemValue);
        Intrinsics.checkNotNullExpressionValue(value, "findViewById(R.id.detailItemValue)");
        this.valueView = (TextView) value;
    }

    public final void setDetailItem(LoadAckOrderDetails.AckOrderDetailItem detailItem) {
        Intrinsics.checkNotNullParameter(detailItem, "detailItem");
        List<LoadOrdersToAcknowledge.ContentItem> detailLabelItems = detailItem.getDetailLabelItems();
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        // Trimming is off, so Label items keep their trailing space. A null item list gives null
        // text, which leaves the TextView empty.
        this.labelView.setText(DetailsKeysKt.buildContentText$default(detailLabelItems, context, false, 2, null));
        List<LoadOrdersToAcknowledge.ContentItem> detailValueItems = detailItem.getDetailValueItems();
        this.valueView.setText(DetailsKeysKt.buildContentText$default(detailValueItems, context, false, 2, null));
    }
}
