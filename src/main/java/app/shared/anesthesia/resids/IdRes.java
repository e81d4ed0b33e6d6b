/*
 * Re-exports three id resources from R as upper-case constants: date picker, message text and time
 * picker.
 */
package app.shared.anesthesia.resids;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (id).
 */
public final class IdRes {
    public static final int DATE_PICKER = R.id.date_picker;
    public static final int MESSAGE_TEXT = R.id.message_text;
    public static final int TIME_PICKER = R.id.time_picker;
}
