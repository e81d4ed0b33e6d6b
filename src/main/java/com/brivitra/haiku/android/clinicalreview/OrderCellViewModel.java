/*
 * Turns an order awaiting acknowledgement into fixed display values for one list row, plus mutable
 * checked, read-only and expanded state. The public constructor formats the name, summary and
 * extra text and derives the keys and detail lines from the model using a Context. Copies go
 * through a copy constructor that reuses those values and carries the state flags over, so a copy
 * needs no Context and no reformatting.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.content.Context;

import com.brivitra.haiku.android.clinicalreview.command.LoadOrdersToAcknowledge;
import com.brivitra.haiku.android.clinicalreview.detailkeys.DetailsKeysKt;
import com.brivitra.haiku.android.clinicalreview.model.ChangeType;

import java.util.List;

public final class OrderCellViewModel extends CheckableViewModel {
    private final ChangeType type;
    private final ChangeType linkedType;
    private final String orderId;
    private final CharSequence nameItems;
    private final CharSequence summaryItems;
    private final CharSequence extraItems;
    private final String linkedGroupText;
    private final String key;
    private final String linkedNote;
    private final List<String> detailLines;
    /**
     * The only field set after construction; because matches compares it, toggling it makes a cell
     * differ from its earlier copy.
     */
    private boolean expanded;

    public OrderCellViewModel(final Context context, final LoadOrdersToAcknowledge.AckOrderInfo model) {
        type = model.getType();
        // linkedType is computed from the model's type instead of being read from the model.
        linkedType = DetailsKeysKt.toDisplayType(model.getType());
        orderId = model.getOrderID();
        nameItems = DetailsKeysKt.buildContentText$default(model.getNameItems(), context, false, 2, null);
        summaryItems = DetailsKeysKt.buildContentText$default(model.getSummaryItems(), context, false, 2, null);
        // Extras pass true as the last argument, where name and summary leave it at its default.
        extraItems = DetailsKeysKt.buildContentText(model.getExtraItems(), context, true);
        linkedGroupText = model.getLinkedGroupText();
        key = DetailsKeysKt.buildDetailsKey(model);
        linkedNote = DetailsKeysKt.buildOriginalDetailsKey(model);
        detailLines = DetailsKeysKt.buildLinkedDetailsKeys(model);
    }

    // Private constructor for copying
    private OrderCellViewModel(final OrderCellViewModel other) {
        this(other.type, other.linkedType, other.orderId, other.nameItems, other.summaryItems,
                other.extraItems, other.linkedGroupText, other.key, other.linkedNote, other.detailLines);
        setChecked(other.isChecked());
        setReadOnly(other.isReadOnly());
        expanded = other.expanded;
    }

    // Private constructor with raw data
    private OrderCellViewModel(final ChangeType type,
                               final ChangeType linkedType,
                               final String orderId,
                               final CharSequence nameItems,
                               final CharSequence summaryItems,
                               final CharSequence extraItems,
                               final String linkedGroupText,
                               final String key,
                               final String linkedNote,
                               final List<String> detailLines) {
        this.type = type;
        this.linkedType = linkedType;
        this.orderId = orderId;
        this.nameItems = nameItems;
        this.summaryItems = summaryItems;
        this.extraItems = extraItems;
        this.linkedGroupText = linkedGroupText;
        this.key = key;
        this.linkedNote = linkedNote;
        this.detailLines = detailLines;
    }

    @Override
    public boolean matches(Object object) {
        if (object instanceof OrderCellViewModel) {
            final OrderCellViewModel other = (OrderCellViewModel) object;
            // Matching needs the same prefixed key and the same checked and expanded state; a
            // change to either flag alone makes two cells for the same order stop matching.
            return other.getKey().equals(getKey()) && other.isChecked() == isChecked() && other.expanded == expanded;
        } else {
            return false;
        }
    }

    /**
     * Prefixing the view type keeps this key apart from keys of other cell types built from the
     * same raw string, provided their view types print differently; getOrderKey returns the raw
     * key.
     */
    @Override
    public String getKey() {
        return getViewType() + "^" + key;
    }

    @Override
    public ReviewSectionType getViewType() {
        return ReviewSectionType.Order;
    }

    @Override
    public OrderCellViewModel copy() {
        return new OrderCellViewModel(this);
    }

    public final ChangeType getLinkedType() {
        return linkedType;
    }

    public final CharSequence getNameItems() {
        return nameItems;
    }

    public final CharSequence getSummaryItems() {
        return summaryItems;
    }

    public final CharSequence getExtraItems() {
        return extraItems;
    }

    public final String getLinkedGroupText() {
        return linkedGroupText;
    }

    public final String getOrderKey() {
        return key;
    }

    public final String getLinkedNote() {
        return linkedNote;
    }

    public final List<String> getDetailLines() {
        return detailLines;
    }

    public final boolean isExpanded() {
        return expanded;
    }

    public final void setExpanded(final boolean expanded) {
        this.expanded = expanded;
    }
}
