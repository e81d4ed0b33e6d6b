/*
 * Groups resource identifiers as public static int fields: four are fixed literals and one is read
 * from the imported R class.
 */
package com.brivitra.patientmanagement;

import com.brivitra.haiku.android.R;

public final class ScanResourceIds {
    public static final int titleResId = 2131099974;
    public static final int messageResId = 2131100042;
    public static final int iconResId = 2131100603;
    public static final int actionResId = 2131100605;
    public static final int billScanResId = R.drawable.bill_scan_res_id;
}
