/*
 * Re-exports seventeen id resources from R: two indicator ids, four for the camera scan button,
 * one validating-barcode message and ten for the animated barcode view.
 */
package app.ui.dock;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (id).
 */
public final class IdRes {
    public static final int recommendedIndicator = R.id.recommended_indicator;
    public static final int requiredIndicator = R.id.required_indicator;
    public static final int containerId = R.id.camera_scan_button_container;
    /**
     * layoutId is the id of the button view itself (R.id.camera_scan_button), while
     * LayoutRes.scanButtonLayout is the layout file with the same resource name. The two values
     * come from different R namespaces and are not interchangeable.
     */
    public static final int layoutId = R.id.camera_scan_button;
    public static final int iconId = R.id.camera_scan_button_icon;
    public static final int labelId = R.id.camera_scan_button_label;
    public static final int messageLabel = R.id.validating_barcode_message;
    public static final int frameIcon = R.id.animated_barcode_frame;
    public static final int barcodeIcon = R.id.animated_barcode_icon;
    public static final int dinLabel = R.id.animated_barcode_din_label;
    public static final int productCodeLabel = R.id.animated_barcode_product_code_label;
    public static final int bloodGroupLabel = R.id.animated_barcode_blood_group_label;
    public static final int expirationLabel = R.id.animated_barcode_expiration_label;
    public static final int dinIcon = R.id.animated_barcode_din_icon;
    public static final int productCodeIcon = R.id.animated_barcode_product_code_icon;
    public static final int bloodGroupIcon = R.id.animated_barcode_blood_group_icon;
    public static final int expirationIcon = R.id.animated_barcode_expiration_icon;
}
