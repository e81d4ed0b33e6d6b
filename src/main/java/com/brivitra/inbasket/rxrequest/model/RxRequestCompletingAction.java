package com.brivitra.inbasket.rxrequest.model;

/**
 * This is used as a server value when sending information back to the server.
 * No additional int values are sent to server outside of these constants .
 */

public enum RxRequestCompletingAction {

    /**
     Cleanup only. Mark rx request as completed by provider but do not send to pharmacy.
     */
    CleanupOnly(1,0),

    /**
     Send done message to pharmacy.
     */
    DoneMessage(2,0),

    /**
     Send response message to pharmacy.
     */
    SendResponse(3,0),

    /** As in server side "1"
     Close encounter.  Mark all messages as completed and mark as sent (if done msg).
     */
    CloseEncounterAll(4,1),

    /**
     As in server side "1"
     Close encounter. Mark all messages as completed.
     */
    CloseEncounterOnly(5,1);

    /**
     * Always 1 for the two CloseEncounter actions and 0 for the rest.
     */
    private final int _serverAction;
    private final int _closeEncounter;

    RxRequestCompletingAction(int serverAction, int closeEncounter) {
        this._serverAction = serverAction;
        this._closeEncounter = closeEncounter;
    }

    /**
     * @param serverValue this is the value to be sent to the server
     * @return the RxReqCompletingAction based on the server value sent in
     */
    public static RxRequestCompletingAction getActionForServerValue(int serverValue) {
        // Each case must match that constant's serverAction; a new constant needs its own case
        // here.
        switch (serverValue) {
            case 1:
                return RxRequestCompletingAction.CleanupOnly;
            case 2:
                return RxRequestCompletingAction.DoneMessage;
            case 3:
                return RxRequestCompletingAction.SendResponse;
            case 4:
                return RxRequestCompletingAction.CloseEncounterAll;
            case 5:
                return CloseEncounterOnly;
            default:
                // Unknown values give null, unlike CloseEncounterBehavior which falls back to a
                // default, so callers must check for null.
                return null;
        }
    }

    public int getCloseEncounter() {
        return _closeEncounter;
    }

    public int getServerAction() {
        return _serverAction;
    }
}
