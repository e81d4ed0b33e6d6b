/*
 * Keeps the texts from PinConfirmFragment2 and replaces only the title with the expired-PIN one.
 */
package com.brivitra.haiku.android.authentication.multifactor.pin.confirm;

import com.brivitra.haiku.android.StringIds;

public class PinExpiredFragment extends PinConfirmFragment2 {
    @Override
    protected void setupTexts() {
        super.setupTexts();
        this.setTitle(this.getString(StringIds.pinExpiredTitle));
    }
}
