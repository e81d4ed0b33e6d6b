/*
 * This is the second PIN entry step. It keeps the inherited button texts and replaces the title
 * and subtitle. Because it reports that no further confirmation is needed, PinHostFragment
 * compares this entry with the first one.
 */
package com.brivitra.haiku.android.authentication.multifactor.pin.confirm;

import com.brivitra.haiku.android.StringIds;

public class PinConfirmFragment extends PinEntryFragment {
    @Override
    protected void setupTexts() {
        super.setupTexts();
        this.setTitle(this.getString(StringIds.pinConfirmTitle));
        this.setSubtitle(this.getString(StringIds.pinConfirmSubtitle));
    }

    @Override
    public boolean requiresConfirmation() {
        return false;
    }
}
