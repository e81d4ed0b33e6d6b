/*
 * Exposes two plurals resource ids from R as constants. Plurals ids pick their wording by quantity
 * when resolved.
 */
package app.resids;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (plurals).
 */
public final class PluralIds {
    public static final int procedureLabel = R.plurals.procedure_label;
    public static final int providerLabel = R.plurals.provider_label;
}
