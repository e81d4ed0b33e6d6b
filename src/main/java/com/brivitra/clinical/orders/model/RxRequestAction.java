/*
 * Maps each user action on a prescription request to a server value, a user action code and a load
 * option string.
 */
package com.brivitra.clinical.orders.model;

public enum RxRequestAction {
    Approve(1, 0, "3^1"),
    Refuse(2, 1, "2^1"),
    Pend(0, 2, "3^1");

    private final int _serverValue;
    private final int _userAction;
    private final String _serverLoadOption;

    RxRequestAction(final int serverValue, final int userAction, final String loadOption) {
        this._serverValue = serverValue;
        this._userAction = userAction;
        this._serverLoadOption = loadOption;
    }

    public String getServerIdentifier() {
        // Pend returns an empty string instead of its server value 0. Approve gives "1" and Refuse
        // gives "2".
        if (this == Pend) {
            return "";
        }
        return Integer.toString(this._serverValue);
    }

    public String getServerLoadOption() {
        // Approve and Pend share the same load option, and Refuse has its own.
        return this._serverLoadOption;
    }

    public int getUserAction() {
        return this._userAction;
    }
}
