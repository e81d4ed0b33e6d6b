package com.brivitra.haiku.android.cart;

/**
 * Defines an icon and text label that gets displayed below a {@link FileableCartItem} in
 * {@link CartFragment}. This object encapsulates
 * the details required to draw a cart attachment for miscellaneous data amounts that display in
 * a pair of a low-profile icon and a string.
 *
 */
public class CartItemInfo {
    /**
     * Both fields stay unset (0 and null) until the setters are called. CartAdapter reads them on
     * every bind.
     */
    private int iconRes;
    private CharSequence text;

    public int getIconRes() {
        return iconRes;
    }

    public CharSequence getText() {
        return text;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }
}
