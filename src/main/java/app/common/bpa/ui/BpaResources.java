/*
 * String resource id of the BPA save error, equal to BpaStrings.saveError.
 */
package app.common.bpa.ui;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (string).
 */
public final class BpaResources
{
    public static final int saveErrorString = R.string.bpa_save_error;
}
