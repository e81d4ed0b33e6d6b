package app.bpa;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout) of the BPA screen.
 */
public final class BpaLayouts
{
    public static final int f = R.layout.bpa_fragment;
    public static final int g = R.layout.bpa_header_view;
    public static final int h = R.layout.bpa_footer_text;
    public static final int acknowledgementReasons = R.layout.bpa_acknowledgement_reasons;
}
