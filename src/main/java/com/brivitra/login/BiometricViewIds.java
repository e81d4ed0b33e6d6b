/*
 * Gives the view ids in the biometric login layouts constant names, copied from R.id. ICON and
 * switch_button keep their own naming styles, and callers use them exactly as spelled.
 */
package com.brivitra.login;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (id).
 */
public final class BiometricViewIds
{
    /**
     * Each value is generated by the build, so it is only meaningful within the same build.
     */
    public static final int ICON = R.id.icon;
    public static final int biometricPromptContainer = R.id.biometric_prompt_container;
    public static final int cancelButton = R.id.cancel_button;
    public static final int passwordField = R.id.password_field;
    public static final int passwordLayout = R.id.password_layout;
    public static final int profileName = R.id.profile_name;
    public static final int profilePhoto = R.id.profile_photo;
    public static final int switch_button = R.id.switch_button;
}
