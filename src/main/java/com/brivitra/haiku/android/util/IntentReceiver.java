package com.brivitra.haiku.android.util;

/**
 * Receives the refresh signal that is sent after the user's availability or chat settings
 * change.
 */
public class IntentReceiver extends IntentReceiverBase {

    public static final String ACTION_REFRESH = "com.brivitra.haiku.android.REFRESH_AVAILABILITY";

    public IntentReceiver(Callback callback) {
        super(callback);
    }

    @Override
    protected String getAction() {
        return ACTION_REFRESH;
    }
}
