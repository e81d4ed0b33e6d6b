/*
 * Wraps one order's loaded details for a details row: formatted name text, detail items, linked
 * type and text, loading status, and whether OriginalKeyMatcher accepts the key. Both constructors
 * compute linkable from the key, so a copy recomputes it instead of reading it from the source.
 * Copy carries over the key, texts, items, linked type and status.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.brivitra.haiku.android.clinicalreview.command.LoadAckOrderDetails;
import com.brivitra.haiku.android.clinicalreview.detailkeys.DetailsKeysKt;
import com.brivitra.haiku.android.clinicalreview.detailkeys.OriginalKeyMatcher;
import com.brivitra.haiku.android.clinicalreview.model.LogicalOperator;
import com.brivitra.haiku.android.clinicalreview.model.RequestStatus;

import java.util.List;

public final class SectionCellViewModel extends CheckableViewModel {
    private final String key;
    private final CharSequence nameText;
    private final List<LoadAckOrderDetails.AckOrderDetailItem> detailItems;
    private final LogicalOperator linkedType;
    private final String linkedTypeText;
    private final boolean linkable;
    private RequestStatus loadingStatus;

    public SectionCellViewModel(final String key, final LoadAckOrderDetails.AckOrderDetails details, final Context context) {
        final SpannableStringBuilder nameText = DetailsKeysKt.buildContentText$default(details.getOrderNameItems(), context, false, 2, null);
        final List<LoadAckOrderDetails.AckOrderDetailItem> detailItems = details.getOrderDetailItems();
        final LogicalOperator linked = details.getLinkedType();
        // A null linked type becomes LogicalOperator.None, so hasLinkedType only needs to compare
        // against None.
        final LogicalOperator type = linked == null ? LogicalOperator.None : linked;
        final String typeText = details.getLinkedTypeText();
        final RequestStatus loadingStatus = details.getLoadingStatus();

        this.key = key;
        this.nameText = nameText;
        this.detailItems = detailItems;
        this.linkedType = type;
        this.linkedTypeText = typeText;
        this.loadingStatus = loadingStatus;
        // Assigned after key because isOriginal reads this.key; the holder uses linkable to decide
        // on the modified label and the name text.
        this.linkable = OriginalKeyMatcher.INSTANCE.isOriginal(this.key);
    }

    // private constructor for copy
    private SectionCellViewModel(SectionCellViewModel other) {
        // Reuses the already formatted name text and the same items list, so no Context is needed.
        this(other.key, other.nameText, other.detailItems, other.linkedType, other.linkedTypeText, other.loadingStatus);
    }

    // private constructor with raw values
    private SectionCellViewModel(final String key, final CharSequence nameText, final List<LoadAckOrderDetails.AckOrderDetailItem> detailItems, final LogicalOperator type, final String typeText, final RequestStatus loadingStatus) {
        this.key = key;
        this.nameText = nameText;
        this.detailItems = detailItems;
        this.linkedType = type;
        this.linkedTypeText = typeText;
        this.loadingStatus = loadingStatus;
        this.linkable = OriginalKeyMatcher.INSTANCE.isOriginal(this.key);
    }

    @Override
    public boolean matches(Object object) {
        if (object instanceof SectionCellViewModel) {
            final SectionCellViewModel other = (SectionCellViewModel) object;
            // Only key and loading status are compared; checked state and texts are not. A status
            // change such as InProgress to Success makes the row stop matching, while a check
            // toggle does not.
            return other.getKey().equals(getKey()) && other.loadingStatus == this.loadingStatus;
        } else {
            return false;
        }
    }

    @Override
    public String getKey() {
        // The raw key without the view-type prefix is returned by getDetailsKey and is what
        // OriginalKeyMatcher receives.
        return getViewType() + "^" + key;
    }

    @Override
    public ReviewSectionType getViewType() {
        return ReviewSectionType.Details;
    }

    @Override
    public SectionCellViewModel copy() {
        return new SectionCellViewModel(this);
    }

    public final RequestStatus getLoadingStatus() {
        return loadingStatus;
    }

    public final String getDetailsKey() {
        return key;
    }

    public final String getLinkedTypeText() {
        return linkedTypeText;
    }

    public final List<LoadAckOrderDetails.AckOrderDetailItem> getDetailItems() {
        return detailItems;
    }

    public final CharSequence getNameText() {
        return nameText;
    }

    public final boolean hasLinkedType() {
        return linkedType != LogicalOperator.None;
    }

    public final boolean isLinkable() {
        return linkable;
    }
}
