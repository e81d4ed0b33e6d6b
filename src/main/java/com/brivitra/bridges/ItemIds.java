/*
 * Gives Java names to view ids from the R.id class of com.brivitra.haiku.android. Each field
 * copies exactly one id when the class is initialized, and callers use these fields wherever a
 * view id is needed.
 */
package com.brivitra.bridges;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (id).
 */
public final class ItemIds {
    public static final int commIcon = R.id.comm_icon;
    public static final int commStatus = R.id.comm_status;
    public static final int direction = R.id.direction;
    public static final int directionLabel = R.id.direction_label;
    public static final int filerIcon = R.id.filer_icon;
    public static final int filerStatus = R.id.filer_status;
    public static final int interfaceId = R.id.interface_id;
    public static final int interfaceName = R.id.interface_name;
    public static final int messageCount = R.id.message_count;
    public static final int monitorName = R.id.monitor_name;
    /**
     * queuedEventCount, queuedMessageCount, waitingMessageCount and messageCount are four separate
     * ids, so each names a different view.
     */
    public static final int queuedEventCount = R.id.queued_event_count;
    public static final int queuedMessageCount = R.id.queued_message_count;
    public static final int refresh = R.id.refresh;
    /**
     * The row-prefixed fields hold ids separate from their unprefixed counterparts, such as
     * rowCommIcon and commIcon, so one cannot stand in for the other when a view is looked up.
     */
    public static final int rowCommIcon = R.id.row_comm_icon;
    public static final int rowFilerIcon = R.id.row_filer_icon;
    public static final int rowInterfaceCount = R.id.row_interface_count;
    public static final int rowInterfaceId = R.id.row_interface_id;
    public static final int rowInterfaceName = R.id.row_interface_name;
    public static final int rowMonitorId = R.id.row_monitor_id;
    public static final int rowMonitorName = R.id.row_monitor_name;
    public static final int startButton = R.id.start_button;
    public static final int stopButton = R.id.stop_button;
    public static final int timeSinceLastMessage = R.id.time_since_last_message;
    public static final int waitingMessageCount = R.id.waiting_message_count;
}
