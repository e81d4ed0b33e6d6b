package app.bpa;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (dimen) of the BPA screen.
 */
public final class BpaDimens
{
    public static final int scrollBottomPadding = R.dimen.bpa_scroll_bottom_padding;
}
