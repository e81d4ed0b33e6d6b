/*
 * Serializable validation message tied to a charge ID, carrying text, an integer severity and an
 * integer linked-field code, plus a comparator that orders messages by severity.
 */
package com.brivitra.chargecapture.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.Comparator;

@RecordClass(name = "Epic.Mobile.ChargeCapture.ValidationMessage")
public class ValidationMessage implements Serializable {
    private String _chargeID;
    private int _linkedField;
    private String _message;
    private int _severity;

    public String getChargeID() {
        return _chargeID;
    }

    public int getLinkedField() {
        return _linkedField;
    }

    public String getMessage() {
        return _message;
    }

    public int getSeverity() {
        return _severity;
    }

    public void setChargeID(String chargeID) {
        _chargeID = chargeID;
    }

    public void setLinkedField(int linkedField) {
        _linkedField = linkedField;
    }

    public void setMessage(String message) {
        _message = message;
    }

    public void setSeverity(int severity) {
        _severity = severity;
    }

    /**
     * Puts higher severity first. Comparing a severity-1 message with a severity-3 message gives 3
     * minus 1, which is 2, so the severity-3 message sorts ahead; equal severities give 0.
     */
    public static class SeverityComparator implements Comparator<ValidationMessage> {
        @Override
        public int compare(ValidationMessage first, ValidationMessage second) {
            return second.getSeverity() - first.getSeverity();
        }
    }
}
