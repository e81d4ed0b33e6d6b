/*
 * Registers a locale checker utility section that opens LocaleCheckerFragment with its title,
 * subtitle and icon resources.
 */
package com.brivitra.clinical.controls.testingutility;

import androidx.fragment.app.Fragment;

import com.brivitra.communication.ClientType;
import com.brivitra.debugutility.UtilitySection;

import app.platform.AppInfo;
import app.platform.Platform2;
import com.brivitra.controls.R.drawable;
import com.brivitra.controls.R.string;

public final class LocaleCheckerUtilityFeature extends UtilitySection {

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return LocaleCheckerFragment.class;
    }

    @Override
    public int getSubtitleRes() {
        return string.locale_checker_subtitle;
    }

    @Override
    public int getIconRes() {
        return drawable.locale_checker_icon;
    }

    @Override
    public int getTitleRes() {
        return string.locale_checker_title;
    }

    @Override
    public boolean isAvailableFor(ClientType currentApp) {
        // Available only to the Rover client, and only when Platform2's app info reports a mobile
        // app; other clients return false without reading app info.
        if (currentApp == ClientType.Rover) {
            AppInfo appInfo = Platform2.getAppInfo();
            if (appInfo.isMobile()) {
                return true;
            }
        }

        return false;
    }

}
