/*
 * Answers each scan host option by delegating to ScanHost.Defaults, so scanning stays enabled,
 * with no target fragment and no menu entry.
 */
package com.brivitra.patientmanagement;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.MenuEntry;

/**
 * Scan host that uses the default value for every option.
 */
public final class NullScanHost implements PatientBarcodeScanFragment.ScanHost {

    /**
     * Package-private, so code outside the package obtains instances through createNullHost.
     */
    NullScanHost() {}

    @Override
    public boolean isScanEnabled() {
        return PatientBarcodeScanFragment.ScanHost.Defaults.defaultScanEnabled(this);
    }

    @Override
    public Fragment getScanTargetFragment() {
        return PatientBarcodeScanFragment.ScanHost.Defaults.defaultFragment(this);
    }

    @Override
    public MenuEntry getMenuEntry() {
        return PatientBarcodeScanFragment.ScanHost.Defaults.defaultMenuEntry(this);
    }
}
