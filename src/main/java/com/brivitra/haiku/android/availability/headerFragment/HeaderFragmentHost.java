package com.brivitra.haiku.android.availability.headerFragment;

import com.brivitra.communication.Command;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.availability.command.UpdateChatSettings;

/**
 * Receives availability changes and failures from AvailabilityHeaderFragment. Both are reported
 * only after the updater's result arrives.
 */
public interface HeaderFragmentHost {
    /**
     * Called when the user changed their availability
     * @param fragment The calling fragment
     * @param newInfo The new availability info
     */
    void onAvailabilityChanged(AvailabilityHeaderFragment fragment, AvailabilityInfo newInfo);

    /**
     * Called when the user's attempt to change availability failed
     * @param fragment The calling fragment
     * @param failedCommand The command that was last used
     */
    void onUpdateFailed(
        AvailabilityHeaderFragment fragment,
        Command<UpdateChatSettings.Request, UpdateChatSettings.Response> failedCommand);
}
