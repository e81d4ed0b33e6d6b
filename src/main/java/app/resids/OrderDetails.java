/*
 * Exposes one string resource id from R as a constant, under a shorter field name than its
 * resource.
 */
package app.resids;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (string).
 */
public final class OrderDetails {
    public static final int readOnlyMessage = R.string.status_board_read_only_message;
}
