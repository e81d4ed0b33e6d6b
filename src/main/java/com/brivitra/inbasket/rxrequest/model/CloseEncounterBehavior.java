package com.brivitra.inbasket.rxrequest.model;

/**
 * This is used as a server value when sending information back to the server
 * No additional int values are sent to server, outside of these constants
 */
public enum CloseEncounterBehavior {

    Never (1),

    Always (2),

    AllApproved (3),

    Prompt (4);

    private int _serverValue;

    /**
     * Ctor
     * @param severValue is the corresponding value to be sent to the sever
     */
    CloseEncounterBehavior(int severValue){
        this._serverValue = severValue;
    }

    /**
     *
     * @param serverValue is the value in which we want to find the corresponding CloseEncounterBehavior
     * @return the matching CloseEncounterBehavior if found; else AllApproved
     */
    public static CloseEncounterBehavior getCloseEncounterBehaviorForServerValue(int serverValue){
        // Compares the explicit server values, not ordinals, so declaration order does not affect
        // which constant is found.
        for (CloseEncounterBehavior closeEncounterBehavior : CloseEncounterBehavior.values()) {
            if (closeEncounterBehavior.getServerValue() == serverValue) {
                return closeEncounterBehavior;
            }
        }
        // Any unmatched value, e.g. 0 or 7, falls back to AllApproved (3) rather than failing.
        return CloseEncounterBehavior.AllApproved;
    }

    /**
     *
     * @return the server value
     */
    public int getServerValue() {
        return _serverValue;
    }
}
