package app.bpa;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (string) of the BPA screen.
 */
public final class BpaStrings
{
    public static final int d0 = R.string.bpa_save_error;
    public static final int e0 = R.string.bpa_scroll_to_dismiss;
    public static final int h = R.string.bpa_cancel;
    public static final int i = R.string.bpa_scroll_to_bottom;
    public static final int j = R.string.bpa_accept_or_ignore;
    public static final int k = R.string.bpa_web_link_title;
    public static final int k0 = R.string.bpa_title_format;
    public static final int m = R.string.bpa_dismiss;
}
