/*
 * Layout id of one reason item; a different class from app.bpa.BpaLayouts.
 */
package app.bpa.common.core;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class BpaLayouts
{
    public static final int reasonItem = R.layout.reason_item;
}
