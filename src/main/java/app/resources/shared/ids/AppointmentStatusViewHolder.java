package app.resources.shared.ids;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (id).
 */
public final class AppointmentStatusViewHolder {
    public static final int a = R.id.anesthesia_status_board_navigation;
    public static final int B = R.id.event_dropdown_name;
    public static final int C = R.id.event_spinner_name;
    public static final int E = R.id.event_dropdown_time;
}
