/*
 * Layout resource ids of the BPA dialog and of the BPA detail fragment; it holds no view ids.
 */
package app.bpa;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class ReasonItemIds
{
    public static final int bpa_dialog = R.layout.bpa_dialog;
    public static final int fragment_bpa_detail = R.layout.fragment_bpa_detail;
}
