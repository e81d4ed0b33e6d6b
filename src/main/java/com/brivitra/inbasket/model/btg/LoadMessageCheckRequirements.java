/*
 * Holds the request and response records for the LoadMessageCheckRequirements command. The request
 * names a message by ID and membership. The response returns that message's patient, its
 * associated encounters, a flag for BTG checks and the BTGData. Both are Serializable beans, and
 * getEncounterDAT reads through the patient rather than keeping a field of its own.
 */
package com.brivitra.inbasket.model.btg;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import com.brivitra.haiku.android.infrastructure.btg.BTGData;
import com.brivitra.inbasket.model.IBPatient;

/**
 * Transport records of the LoadMessageCheckRequirements command.
 */
public final class LoadMessageCheckRequirements
{
    /**
     * Only groups the nested records; the private constructor keeps the outer class from being
     * instantiated.
     */
    private LoadMessageCheckRequirements() {}

    @RecordClass(name = "Epic.Mobile.InBasket.LoadMessageCheckRequirements.Request")
    public static final class Request implements Serializable {

        private String _messageID;
        private String _membership;

        /**
         * Leaves both fields null until the setters run; the two-argument constructor further down
         * sets them at once.
         */
        public Request(){}

        public String getMessageID() {
            return _messageID;
        }

        public String getMembership() {
            return _membership;
        }

        public void setMessageID(String messageID) {
            _messageID = messageID;
        }

        public void setMembership(String membership){
            _membership = membership;
        }

        /**
         * The ID comes first and the membership second, matching the field order used by the
         * setters above.
         */
        public Request(String id, String msmb){
            _messageID = id;
            _membership = msmb;
        }
    }

    @RecordClass(name = "Epic.Mobile.InBasket.LoadMessageCheckRequirements.Response")
    public static final class Response implements Serializable {
        private IBPatient _patient;
        private String[] _associatedEncounters;
        private boolean _messageTypeBTGChecksActive;
        private BTGData _breakTheGlassData;

        public Response(){}

        public IBPatient getPatient() {
            return _patient;
        }

        public String[] getAssociatedEncounters() {
            return _associatedEncounters;
        }

        public boolean getMessageTypeBTGChecksActive() {
            return _messageTypeBTGChecksActive;
        }

        public BTGData getBreakTheGlassData() {
            return _breakTheGlassData;
        }

        /**
         * Derived, not stored: returns the patient's encounter, or null when no patient has been
         * set, so callers need not check the patient first.
         */
        public String getEncounterDAT() {
            if (_patient != null) {
                return _patient.getEncounter();
            }

            return null;
        }

        public void setPatient(IBPatient patient) {
            _patient = patient;
        }

        public void setAssociatedEncounters(String[] associatedEncounters) {
            _associatedEncounters = associatedEncounters;
        }

        public void setMessageTypeBTGChecksActive(boolean isActive) {
            _messageTypeBTGChecksActive = isActive;
        }

        public void setBreakTheGlassData(BTGData data) {
            _breakTheGlassData = data;
        }
    }
}
