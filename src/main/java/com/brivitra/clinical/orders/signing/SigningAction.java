package com.brivitra.clinical.orders.signing;

/**
 * Resolution the user chooses for the interaction alerts while signing orders.
 */
public enum SigningAction {
    /**
     * Submitted when the user signs despite the alerts; the cancel action submits CancelAlerts.
     */
    AcceptAlerts,
    CancelAlerts,
    QuitAlerts
}
