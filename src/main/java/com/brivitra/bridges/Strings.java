/*
 * Gives Java names to string resource ids from the R class of com.brivitra.haiku.android. Each
 * field copies one R.string value, and callers pass these fields where a string id is expected.
 */
package com.brivitra.bridges;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (string).
 */
public final class Strings {
    public static final int cancel = R.string.cancel;
    public static final int commDaemonOption = R.string.comm_daemon_option;
    /**
     * directionIncoming and incomingDirectionLabel are two different string resources, and so are
     * directionOutgoing and outgoingDirectionLabel, so picking the wrong one shows different text.
     */
    public static final int directionIncoming = R.string.direction_incoming;
    public static final int directionOutgoing = R.string.direction_outgoing;
    public static final int eventDaemonOption = R.string.event_daemon_option;
    public static final int filerDaemonOption = R.string.filer_daemon_option;
    public static final int idLabel = R.string.id_label;
    public static final int incomingDirectionLabel = R.string.incoming_direction_label;
    public static final int nameLabel = R.string.name_label;
    public static final int noValue = R.string.no_value;
    public static final int notAvailable = R.string.not_available;
    public static final int otherDaemonOption = R.string.other_daemon_option;
    public static final int otherDirectionLabel = R.string.other_direction_label;
    public static final int outgoingDirectionLabel = R.string.outgoing_direction_label;
    public static final int responseError = R.string.response_error;
    /**
     * The start and stop dialogs each use their own title and message pair.
     */
    public static final int startDialogMessage = R.string.start_dialog_message;
    public static final int startDialogTitle = R.string.start_dialog_title;
    public static final int statusError = R.string.status_error;
    /**
     * The five status fields below are separate string ids, one for each status name: pending,
     * running, starting, stopped and stopping.
     */
    public static final int statusPending = R.string.status_pending;
    public static final int statusRunning = R.string.status_running;
    public static final int statusStarting = R.string.status_starting;
    public static final int statusStopped = R.string.status_stopped;
    public static final int statusStopping = R.string.status_stopping;
    public static final int stopDialogMessage = R.string.stop_dialog_message;
    public static final int stopDialogTitle = R.string.stop_dialog_title;
    public static final int title = R.string.title;
}
