/*
 * Builds styled text from lists of content items and builds string keys that name order details.
 * buildContentText walks a list and hands each item to appendContentItem, which appends the item's
 * text and spans it with the item's RowStyle color, plus bold for Emphasis. The key builders join
 * a change type, an order ID and an instant with "^"; linked keys and original keys add a prefix.
 * The remaining methods are small helpers for the display type, re-posting LiveData and view
 * visibility.
 */
package com.brivitra.haiku.android.clinicalreview.detailkeys;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.brivitra.haiku.android.clinicalreview.command.LoadOrdersToAcknowledge;
import com.brivitra.haiku.android.clinicalreview.model.ChangeType;
import com.brivitra.haiku.android.clinicalreview.model.RowStyle;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class DetailsKeysKt {
    /**
     * Appends one item and styles only the range it added. When trimming, trailing whitespace is
     * cut from the whole builder, but the cut never reaches below start, so earlier items are
     * kept. For example, builder "Dose: " (start 6) plus "10 mg  " gives length 13; trimEnd gives
     * 11, so 11..13 is deleted. For an all-space item, trimEnd would be 5, and max(6, 5) keeps the
     * earlier item's space.
     */
    public static final void appendContentItem(SpannableStringBuilder builder, Context context, LoadOrdersToAcknowledge.ContentItem item, boolean trimTrailingSpace) {
        Intrinsics.checkNotNullParameter(builder, "$this$appendContentItem");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(item, "item");
        int start = builder.length();
        if (trimTrailingSpace) {
            Appendable append = builder.append(item.getText());
            Intrinsics.checkNotNullExpressionValue(append, "append(value)");
            builder.delete(Math.max(start, StringsKt.trimEnd((CharSequence) append).length()), builder.length());
        } else {
            builder.append(item.getText());
            // Label items get a separating space only on the untrimmed path, so a trimmed last
            // item never ends in that space.
            if (item.getHilite() == RowStyle.Label) {
                builder.append(" ");
            }
        }
        // Read after any trim or added space, so the color span also covers a Label's trailing
        // space.
        int end = builder.length();
        // Inclusive-exclusive, so text appended after this item does not pick up its color.
        builder.setSpan(new ForegroundColorSpan(item.getHilite().getTextColor(context)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (item.getHilite() == RowStyle.Emphasis) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Returns null for a null list and an empty builder for an empty list. When trimming is
     * requested, only the item at the last index is appended with trimming.
     */
    public static final SpannableStringBuilder buildContentText(List<LoadOrdersToAcknowledge.ContentItem> list, Context context, boolean trimTrailingSpace) {
        Intrinsics.checkNotNullParameter(context, "context");
        SpannableStringBuilder spannableStringBuilder = null;
        if (list != null) {
            SpannableStringBuilder content = new SpannableStringBuilder();
            int index = 0;
            for (Object element : list) {
                int nextIndex = index + 1;
                // The index turns negative only after overflowing past Integer.MAX_VALUE items,
                // and that case throws.
                if (index >= 0) {
                    LoadOrdersToAcknowledge.ContentItem item = (LoadOrdersToAcknowledge.ContentItem) element;
                    boolean trimItem = true;
                    // The trim flag reaches an item only when trimming is requested and the index
                    // equals the last index of the list. Every other item appends with Label spacing.
                    if (!trimTrailingSpace || index != CollectionsKt.getLastIndex(list)) {
                        trimItem = false;
                    }
                    appendContentItem(content, context, item, trimItem);
                    index = nextIndex;
                } else {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
            }
            spannableStringBuilder = content;
        }
        return spannableStringBuilder;
    }

    /**
     * Bit 2 of mask marks trimTrailingSpace as omitted, so it falls back to false. The list and
     * context are passed through unchanged.
     */
    public static /* synthetic */ SpannableStringBuilder buildContentText$default(List list, Context context, boolean trimTrailingSpace, int mask, Object obj) {
        if ((mask & 2) != 0) {
            trimTrailingSpace = false;
        }
        return buildContentText(list, context, trimTrailingSpace);
    }

    public static final String buildDetailsKey(LoadOrdersToAcknowledge.AckOrderInfo ackOrderInfo) {
        Intrinsics.checkNotNullParameter(ackOrderInfo, "$this$buildDetailsKey");
        // The key is the type's string form, the order ID and the instant, joined as
        // "type^orderID^instant".
        return buildKey(ackOrderInfo.getType(), ackOrderInfo.getOrderID(), ackOrderInfo.getInstant());
    }

    public static final String buildLinkedKey(String orderId, String instant) {
        // Always uses ChangeType.New, whatever the parent's type, and adds the "linked^" prefix.
        return "linked^" + buildKey(ChangeType.New, orderId, instant);
    }

    public static final List<String> buildLinkedDetailsKeys(LoadOrdersToAcknowledge.AckOrderInfo ackOrderInfo) {
        Intrinsics.checkNotNullParameter(ackOrderInfo, "$this$buildLinkedDetailsKeys");
        Iterable<String> linkedOrders = ackOrderInfo.getLinkedOrders();
        // The capacity is the collection's size when linkedOrders is a Collection, otherwise 10.
        ArrayList<String> keys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(linkedOrders, 10));
        for (String linkedOrder : linkedOrders) {
            // Every linked key reuses the parent's instant, and keys keep the order of
            // getLinkedOrders.
            keys.add(buildLinkedKey(linkedOrder, ackOrderInfo.getInstant()));
        }
        return keys;
    }

    public static final String buildKey(ChangeType type, String orderId, String instant) {
        Intrinsics.checkNotNullParameter(type, "type");
        // String concatenation turns a null orderId or instant into the text "null" instead of
        // failing.
        return type + "^" + orderId + "^" + instant;
    }

    public static final String buildOriginalDetailsKey(LoadOrdersToAcknowledge.AckOrderInfo ackOrderInfo) {
        Intrinsics.checkNotNullParameter(ackOrderInfo, "$this$buildOriginalDetailsKey");
        return buildOriginalKey(ackOrderInfo.getType(), ackOrderInfo.getOriginalOrderID());
    }

    public static final String buildOriginalKey(ChangeType type, String originalOrderId) {
        Intrinsics.checkNotNullParameter(type, "type");
        // Both null and "" count as empty and give null, so callers must handle a null key.
        if (TextUtils.isEmpty(originalOrderId)) {
            return null;
        }
        // The instant is "", so the key ends in "^", as in "original^type^id^".
        return "original^" + buildKey(type, originalOrderId, "");
    }

    public static final ChangeType toDisplayType(ChangeType type) {
        Intrinsics.checkNotNullParameter(type, "$this$typeToDisplay");
        // Updated is shown as Modified, and every other type is returned unchanged.
        return type == ChangeType.Updated ? ChangeType.Modified : type;
    }

    /**
     * Sets the current value again so observers are called even though the data did not change.
     * Like any setValue, it must run on the main thread.
     */
    public static final void notifyLiveData(MutableLiveData<?> liveData) {
        Intrinsics.checkNotNullParameter(liveData, "$this$notify");
        ((MutableLiveData) liveData).setValue(liveData.getValue());
    }

    public static final void setVisible(View view, boolean isVisible) {
        Intrinsics.checkNotNullParameter(view, "$this$isVisible");
        // GONE, so a hidden view also gives up its layout space.
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
