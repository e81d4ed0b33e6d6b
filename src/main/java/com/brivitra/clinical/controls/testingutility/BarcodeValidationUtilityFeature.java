/*
 * Registers the barcode diagnostics screen as a utility section, supplying BarcodeDebugFragment
 * with its title, subtitle and icon resources.
 */
package com.brivitra.clinical.controls.testingutility;

import androidx.fragment.app.Fragment;

import com.brivitra.communication.ClientType;
import com.brivitra.debugutility.UtilitySection;

import com.brivitra.controls.R.drawable;
import com.brivitra.controls.R.string;

public class BarcodeValidationUtilityFeature extends UtilitySection {

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return BarcodeDebugFragment.class;
    }

    @Override
    public int getSubtitleRes() {
        return string.barcode_validation_subtitle;
    }

    @Override
    public int getIconRes() {
        return drawable.barcode_validation_icon;
    }

    @Override
    public int getTitleRes() {
        return string.barcode_validation_title;
    }

    @Override
    public boolean isAvailableFor(ClientType currentApp) {
        // Offered only when the current client type is Rover; every other client gets false.
        return currentApp == ClientType.Rover;
    }

}
