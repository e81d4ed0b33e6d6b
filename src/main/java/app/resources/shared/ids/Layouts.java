/*
 * Re-exports two layout resource ids, a dropdown item and a spinner item, from the generated R
 * class.
 */
package app.resources.shared.ids;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class Layouts {
    public static final int eventDropdownItem = R.layout.event_dropdown_item;
    public static final int eventSpinnerItem = R.layout.event_spinner_item;
}
