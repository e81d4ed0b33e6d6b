/*
 * Initials view that changes its styling when setUserKey gives a key accepted by
 * SecureChatKeys.isWprKey. For such a key it draws a 2dp border and uses the external_user_border
 * color both for the border and in resolveColor. Without a key, or for other keys, it defers to
 * ListCellInitialsView or parses the hex color. setUserKey only stores the key and triggers no
 * redraw here.
 */
package com.brivitra.clinical.securechat.conversation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.brivitra.clinical.securechat.ColorRes;
import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.haiku.android.infrastructure.view.ListCellInitialsView;

/**
 * The ListCellInitialsView that is styled with a custom color for external
 * users.
 *
 */
public class SecureChatListCellInitialsView extends ListCellInitialsView {

    private String userKey;

    @Override
    protected int getStrokeWidth() {
        // Thicker border for external users.
        if (userKey != null && SecureChatKeys.isWprKey(userKey)) {
            // Converts 2dp to pixels using the display density, so a density of 3 gives 6px. The
            // cast truncates any fraction.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        }
        return super.getStrokeWidth();
    }

    @Override
    protected int getImageBorderColor() {
        // draw the secure chat external initials border
        if (userKey != null && SecureChatKeys.isWprKey(userKey)) {
            return getResources().getColor(ColorRes.external_user_border);
        }
        return super.getImageBorderColor();
    }

    protected int resolveColor(String colorHex) {
        // draw the secure chat external initials border
        if (userKey != null && SecureChatKeys.isWprKey(userKey)) {
            return getResources().getColor(ColorRes.external_user_border);
        }
        // Color.parseColor throws IllegalArgumentException if the hex string cannot be parsed.
        return Color.parseColor(colorHex);
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public SecureChatListCellInitialsView(final Context context) {
        super(context);
    }

    public SecureChatListCellInitialsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
