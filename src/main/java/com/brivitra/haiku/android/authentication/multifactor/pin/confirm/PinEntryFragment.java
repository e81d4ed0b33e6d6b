/*
 * This is the first PIN entry step, and its subtitle is formatted with the current minimum length.
 * requiresConfirmation returns true, so PinHostFragment stores the value and asks for the PIN
 * again before submitting.
 */
package com.brivitra.haiku.android.authentication.multifactor.pin.confirm;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.authentication.multifactor.ChallengeListener;

public class PinEntryFragment<H extends ChallengeListener> extends PinPadBaseFragment<H> {
    @Override
    protected void setupTexts() {
        this.setTitle(this.getString(StringIds.pinEntryTitle));
        this.setSubtitle(this.getString(StringIds.pinEntrySubtitle, this.getMinLength()));
        this.setCancelText(this.getString(StringIds.pinCancelButton));
        this.setAcceptText(this.getString(StringIds.pinAcceptButton));
    }

    @Override
    protected void setMinLength(int length) {
        super.setMinLength(length);
        // Refreshes the subtitle so it shows the clamped minimum; for example, a request for 2
        // shows 4. The subtitle view exists only after onCreateView.
        this.setSubtitle(this.getString(StringIds.pinEntrySubtitle, this.getMinLength()));
    }

    public boolean requiresConfirmation() {
        return true;
    }
}
