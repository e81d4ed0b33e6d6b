/*
 * Lists the message kinds with their string codes and marks which ones report a change in the
 * chat's participants.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.util.ValueHolder;

public enum MessageType implements ValueHolder<String> {
    NormalMessage("0", false),
    ParticipantJoined("1", true),
    ParticipantLeft("2", true),
    ParticipantAutoAdded("3", true),
    ParticipantAddedFromGroup("4", true),
    ParticipantTurnedOffChat("5", true),
    ParticipantRemovedFromGroup("6", true),
    ParticipantAddedToTreatmentTeam("7", true),
    /**
     * The codes are not contiguous, since 8 and 9 are absent, so a code cannot be derived from
     * ordinal().
     */
    ParticipantRemovedFromTreatmentTeam("10", true),
    GroupDetached("11", true),
    /**
     * ImageMessage and SystemMessage are not participant changes, so isParticipantChangeMessage
     * returns false for them, as it does for NormalMessage.
     */
    ImageMessage("100", false),
    SystemMessage("1000", false);

    private boolean _isAParticipantChange;
    private String _value;

    private MessageType(String value, boolean isAParticipantChange) {
        this._value = value;
        this._isAParticipantChange = isAParticipantChange;
    }

    @Override
    public String getValue() {
        return this._value;
    }

    public boolean isParticipantChangeMessage() {
        return this._isAParticipantChange;
    }
}
