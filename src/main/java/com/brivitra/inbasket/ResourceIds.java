/*
 * Names one layout id; the field name differs from its resource name.
 */
package com.brivitra.inbasket;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class ResourceIds
{
    public static final int inBasketPatientLayout = R.layout.resource_h;
}
