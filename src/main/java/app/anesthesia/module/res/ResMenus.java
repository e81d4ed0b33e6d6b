/*
 * Menu resource id of the attestation detail menu, taken from R.menu.
 */
package app.anesthesia.module.res;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (menu).
 */
public final class ResMenus {
    public static final int attestation_detail_menu = R.menu.attestation_detail_menu;
}
