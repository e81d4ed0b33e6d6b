/*
 * Each constant is a string resource id, not text; resolve it through a Context or Resources
 * before showing it as a field title.
 */
package app.isbt;

import com.brivitra.haiku.android.R;

/**
 * String resource ids of the blood-bag label fields' titles.
 */
public final class FieldTitles {
    public static final int unitNumber = R.string.isbt_field_unit_number;
    public static final int productCode = R.string.isbt_field_product_code;
    public static final int productName = R.string.isbt_field_product_name;
    public static final int bloodType = R.string.isbt_field_blood_type;
    public static final int expiration = R.string.isbt_field_expiration;
    public static final int registration = R.string.isbt_field_registration;
}
