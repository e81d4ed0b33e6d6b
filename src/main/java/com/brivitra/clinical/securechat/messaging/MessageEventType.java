/*
 * Event type names exchanged with the service. Subscribers convert an Event's Type string with
 * valueOf, so names must match exactly.
 */
package com.brivitra.clinical.securechat.messaging;

public enum MessageEventType {
    Typing,
    StoppedTyping,
    NewMessageReceived,
    ReadReceipt,
    ReadReceiptCountChanged,
    ParticipantJoined,
    ParticipantLeft,
    ParticipantAutoAdded
}
