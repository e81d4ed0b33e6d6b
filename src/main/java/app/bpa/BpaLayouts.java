/*
 * Layout resource ids of the BPA screen: the fragment itself, its header view, its footer text and
 * the acknowledgement reasons section.
 */
package app.bpa;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout) of the BPA screen.
 */
public final class BpaLayouts
{
    public static final int fragment = R.layout.bpa_fragment;
    public static final int headerView = R.layout.bpa_header_view;
    public static final int footerText = R.layout.bpa_footer_text;
    public static final int acknowledgementReasons = R.layout.bpa_acknowledgement_reasons;
}
