package com.brivitra.haiku.android.availability.updater;

import com.brivitra.communication.Command;
import com.brivitra.haiku.android.availability.command.UpdateChatSettings;

/**
 * Implemented by the host of AvailabilityUpdaterFragment. On failure, command may be null when no
 * request was sent.
 */
public interface AvailabilityUpdaterListener {
    /**
     * Called by AvailabilityUpdaterFragment when the fragment is attached to the host
     */
    void onUpdaterAttached(AvailabilityUpdaterFragment f);

    /**
     * Called after AvailabilityUpdaterFragment sends an update request
     * @param updatable True if the request succeeded, otherwise false
     * @param command The command that was sent to the server
     */
    void onUpdateResult(AvailabilityUpdaterFragment updater, boolean updatable, Command<UpdateChatSettings.Request, UpdateChatSettings.Response> command);
}
