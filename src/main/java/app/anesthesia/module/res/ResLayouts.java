/*
 * Layout resource ids of the attestation detail fragment and of the attestation error item, equal
 * to their R.layout fields.
 */
package app.anesthesia.module.res;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class ResLayouts {
    public static final int attestation_detail_fragment = R.layout.attestation_detail_fragment;
    public static final int attestation_error_item = R.layout.attestation_error_item;
}
