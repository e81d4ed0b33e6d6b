/*
 * Re-exports four id resources from the generated R class as constants. The class holds no views,
 * state or methods.
 */
package app.resources.shared.ids;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (id).
 */
public final class AppointmentStatusViewHolder {
    public static final int anesthesiaStatusBoardNavigation = R.id.anesthesia_status_board_navigation;
    public static final int eventDropdownName = R.id.event_dropdown_name;
    public static final int eventSpinnerName = R.id.event_spinner_name;
    public static final int eventDropdownTime = R.id.event_dropdown_time;
}
