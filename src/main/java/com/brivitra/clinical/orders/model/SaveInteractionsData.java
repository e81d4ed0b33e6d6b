/*
 * Holds the outcome of an interactions alert (resolution, order session, alerts, override-all
 * reason and comment, dismissibility) and turns it into a SaveInteractions request.
 * getSaveInteractionsRequest copies each getter into the request and takes the overall action code
 * from getOverallAction.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.clinical.orders.command.SaveInteractions;
import com.brivitra.clinical.orders.signing.SigningAction;

import java.io.Serializable;

/**
 * Container class for Save Interactions information
 */
public class SaveInteractionsData implements Serializable {
    private final SigningAction _resolution;
    private final String _orderSession;
    private final InteractionAlert[] _alerts;
    private final String _overrideAllReason;
    private final String _overrideAllComment;
    /**
     * Boxed Boolean that getOverallAction unboxes when the resolution is not AcceptAlerts, so a
     * null there throws NullPointerException.
     */
    private final Boolean _isDismissible;

    /**
     * Action codes sent as the request's overall action; getOverallAction chooses one of the
     * three.
     */
    private static final String INTERACTIONS_ACTION_CANCEL = "4";
    private static final String INTERACTIONS_ACTION_SAVE = "1";
    private static final String INTERACTIONS_ACTION_VIEW = "6";

    public SaveInteractionsData(SigningAction resolution, String orderSession, InteractionAlert[] alerts, String overrideAllReason,
                                String overrideAllComment, Boolean isDismissible) {
        _resolution = resolution;
        _orderSession = orderSession;
        _alerts = alerts;
        _overrideAllReason = overrideAllReason;
        _overrideAllComment = overrideAllComment;
        _isDismissible = isDismissible;
    }

    public InteractionAlert[] getAlerts() {
        return _alerts;
    }

    public String getOrderSession() {
        return _orderSession;
    }

    public String getOverallAction() {
        // AcceptAlerts gives the save code whatever the dismissibility. Any other resolution, null
        // included, falls through: dismissible true gives "6", false gives "4".
        if (_resolution == SigningAction.AcceptAlerts) {
            return INTERACTIONS_ACTION_SAVE;
        }

        return _isDismissible ? INTERACTIONS_ACTION_VIEW : INTERACTIONS_ACTION_CANCEL;
    }

    public String getOverrideAllComment() {
        return _overrideAllComment;
    }

    public String getOverrideAllReason() {
        return _overrideAllReason;
    }

    public SigningAction getResolution() {
        return _resolution;
    }

    /**
     * Creates the Save Interactions request to use for the Save Interactions command.
     *
     * @return the request.
     */
    public SaveInteractions.Request getSaveInteractionsRequest() {
        SaveInteractions.Request request = new SaveInteractions.Request();
        request.setOrderSession(getOrderSession());
        // Every request built here reports the form as shown.
        request.setFormShown(true);
        request.setAlerts(getAlerts());
        request.setOverallAction(getOverallAction());
        request.setOverallOverrideReason(getOverrideAllReason());
        request.setOverallOverrideComment(getOverrideAllComment());
        return request;
    }
}
