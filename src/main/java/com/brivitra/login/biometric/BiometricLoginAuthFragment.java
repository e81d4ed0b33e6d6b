/*
 * Concrete login variant of the biometric fragment, adding no behaviour beyond returning the
 * prompt subtitle string and the icon tint colour from the login resources.
 */
package com.brivitra.login.biometric;

import com.brivitra.login.LoginColors;
import com.brivitra.login.BiometricStrings;

import java.util.HashMap;

/**
 * Login {@link BiometricAuthFragmentBase} that supplies the prompt text and the icon tint.
 */
public final class BiometricLoginAuthFragment extends BiometricAuthFragmentBase {
    @Override
    public int getTitleResId() {
        // Read by buildPromptInfo as the prompt subtitle.
        return BiometricStrings.TITLE;
    }

    @Override
    public int getTintColor() {
        return LoginColors.ICON_TINT;
    }

    private HashMap cachedViews;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.cachedViews;
        if(hashMap !=null) {
            hashMap.clear();
        }
    }
}
