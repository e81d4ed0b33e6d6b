/*
 * Re-exports two dialog layout resource ids from the generated R class as upper-case constants.
 */
package app.shared.anesthesia.resids;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class LayoutRes {
    public static final int DIALOG_CONFIRM = R.layout.dialog_confirm;
    public static final int DIALOG_DATE_TIME = R.layout.dialog_date_time;
}
