/*
 * Sets all four PIN pad texts for creating a PIN. It sets them itself instead of calling super,
 * because the base setupTexts is abstract.
 */
package com.brivitra.haiku.android.authentication.multifactor.pin.confirm;

import com.brivitra.haiku.android.StringIds;

public class PinCreateFragment extends PinPadBaseFragment {
    @Override
    protected void setupTexts() {
        this.setTitle(this.getString(StringIds.pinCreateTitle));
        this.setSubtitle(this.getString(StringIds.pinCreateSubtitle));
        this.setCancelText(this.getString(StringIds.pinCancelButton));
        this.setAcceptText(this.getString(StringIds.pinAcceptButton));
    }
}
