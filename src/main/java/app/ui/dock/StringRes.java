/*
 * Re-exports seven string resource ids from R: four barcode messages and three for the
 * camera-scanning permission flow.
 */
package app.ui.dock;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (string).
 */
public final class StringRes {
    public static final int closeButtonText = R.string.barcode_close_button_text;
    public static final int defaultScanMessage = R.string.barcode_default_scan_message;
    public static final int dinNotAccepted = R.string.barcode_din_not_accepted;
    public static final int productCodeNotAccepted = R.string.barcode_product_code_not_accepted;
    /**
     * rationaleMessage maps to camera_scanning_permission_required. The field and resource names
     * differ, so search by the resource name when tracing where the text is defined.
     */
    public static final int rationaleMessage = R.string.camera_scanning_permission_required;
    public static final int permissionDeniedMessage = R.string.camera_scanning_permission_denied;
    public static final int settingsAction = R.string.camera_scanning_settings_action;
}
