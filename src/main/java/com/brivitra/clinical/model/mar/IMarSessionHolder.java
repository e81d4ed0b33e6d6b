package com.brivitra.clinical.model.mar;

import com.brivitra.clinical.model.IRxKeepAliveRemover;
import com.brivitra.clinical.model.RoverSessionType;
import com.brivitra.communication.CommandOwner;

import java.util.List;

/**
 *  Represents a class that manages MAR sessions. Exposes a few methods for the
 *  manipulation of the sessions used for admin authorization.
 */
public interface IMarSessionHolder extends IRxKeepAliveRemover
{
    /**
     * Clears the session for a specific list of admins.
     * @param adminIds      The list of IDs of admins to be removed from the session.
     * @param transaction   The {@link CommandOwner} requesting the session be cleared.
     * @param osbStatus     The {@code RoverSessionType} of the session.
     * @return {@code true} if the session was cleared, otherwise {@code false}.
     */
    boolean clearAdminsFromSession(List<String> adminIds, CommandOwner transaction, RoverSessionType osbStatus);

    /**
     * Clears a session for all admins.
     * @param transaction   The {@link CommandOwner} requesting the session be cleared.
     * @param osbStatus     The {@code RoverSessionType} of the session.
     * @return {@code true} if the session was cleared, otherwise {@code false}.
     */
    boolean clearAllAdminsFromSession(CommandOwner transaction, RoverSessionType osbStatus);
}
