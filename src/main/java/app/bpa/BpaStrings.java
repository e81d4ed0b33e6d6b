/*
 * String resource ids shown on the BPA screen, taken from R.string.
 */
package app.bpa;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (string) of the BPA screen.
 */
public final class BpaStrings
{
    public static final int saveError = R.string.bpa_save_error;
    public static final int scrollToDismiss = R.string.bpa_scroll_to_dismiss;
    /**
     * cancel and dismiss here point to the bpa_cancel and bpa_dismiss strings, not to the shared
     * cancel and dismiss strings used in CheckableOrderMerger.
     */
    public static final int cancel = R.string.bpa_cancel;
    public static final int scrollToBottom = R.string.bpa_scroll_to_bottom;
    public static final int acceptOrIgnore = R.string.bpa_accept_or_ignore;
    public static final int webLinkTitle = R.string.bpa_web_link_title;
    public static final int titleFormat = R.string.bpa_title_format;
    public static final int dismiss = R.string.bpa_dismiss;
}
