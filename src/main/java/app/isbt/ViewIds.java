/*
 * View ids for the blood-bag label views: the background, message, icon, text, empty, item and
 * divot views, and the label fields. Each id equals its R.id field.
 */
package app.isbt;

import com.brivitra.haiku.android.R;

/**
 * View ids looked up by the blood administration views.
 */
public final class ViewIds {
    public static final int backgroundView = R.id.isbt_background_view;
    public static final int messageView = R.id.isbt_message_view;
    public static final int iconView = R.id.isbt_icon_view;
    public static final int textView = R.id.isbt_text_view;
    public static final int emptyView = R.id.isbt_empty_view;
    public static final int itemView = R.id.isbt_item_view;
    public static final int divotView = R.id.isbt_divot_view;
    public static final int divotTopView = R.id.isbt_divot_top_view;
    /**
     * Unit number, product code, registration and expiration have field view ids here. The product
     * name and blood type titles in FieldTitles have no matching field id.
     */
    public static final int unitNumberField = R.id.isbt_unit_number_field;
    public static final int productCodeField = R.id.isbt_product_code_field;
    public static final int registrationField = R.id.isbt_registration_field;
    public static final int expirationContainer = R.id.isbt_expiration_container;
    public static final int expirationField = R.id.isbt_expiration_field;
}
