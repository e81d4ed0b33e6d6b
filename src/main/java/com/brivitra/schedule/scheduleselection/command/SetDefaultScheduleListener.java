package com.brivitra.schedule.scheduleselection.command;

import com.brivitra.communication.CommandOwner;

/**
 * Interface to handle callback methods for SetDefaultScheduleCommand.
 */
public interface SetDefaultScheduleListener extends CommandOwner {
    /**
     * Receives the revertIdentifier that was passed to execute, once the command fails.
     */
    void onRevertSelection(String revertIdentifier);
    void onDefaultScheduleSet();
}
