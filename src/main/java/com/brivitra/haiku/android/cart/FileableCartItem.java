package com.brivitra.haiku.android.cart;

import android.content.Context;
import android.text.Spanned;

/**
 * Defines a single item that gets displayed in
 * {@link CartFragment}. This object encapsulates
 * the details required to determine how to display the cart item, when a given cart item is in a
 * filed, readyToFile, or validation state.
 *
 */
public interface FileableCartItem {
    String fileableCartItemText(Context context);
    int fileableCartItemImageResource();
    /**
     * Return 0 for no description; CartAdapter then sets an empty content description.
     */
    int fileableCartItemImageContentDescriptionRes();
    Spanned fileableCartItemDetailsText(Context context);
    /**
     * Combined with the section to form the row id, so ids should differ within a section.
     */
    String fileableCartID();
    String fileableCartItemTooltipTitle(Context context);
    String fileableCartItemTooltipDetails(Context context);
    FileableStatus fileableCartItemStatus();
    CartItemInfo[] fileableCartItemAdditionalInfo(Context context);
}
