/*
 * Re-exports four layout resource ids from the generated R class. Field names differ from resource
 * names; for example, spinnerItem maps to category_spinner_item.
 */
package app.ui.dock;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (layout).
 */
public final class LayoutRes {
    public static final int spinnerItem = R.layout.category_spinner_item;
    public static final int scanButtonLayout = R.layout.camera_scan_button;
    public static final int validatingBarcodeView = R.layout.validating_barcode_view;
    public static final int animatedBarcodeView = R.layout.animated_barcode_view;
}
