/*
 * Carries a patient ID and DAT in a request and a single error message string in the response.
 * Neither record has an explicit constructor, so both are built with the implicit no-argument one
 * and filled by setters.
 */
package com.brivitra.clinical.Telemedicine;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

public final class ECFNotifyPatient {
    @RecordClass(name = "Epic.Mobile.Telemedicine.NotifyPatient.Request")
    public static final class Request implements Serializable {
        private String _patientDAT;
        private String _patientID;

        public String getPatientDAT() {
            return _patientDAT;
        }
        public void setPatientDAT(String value) {
            _patientDAT = value;
        }

        public String getPatientID() {
            return _patientID;
        }
        public void setPatientID(String value) {
            _patientID = value;
        }
    }

    @RecordClass(name = "Epic.Mobile.Telemedicine.NotifyPatient.Response")
    public static final class Response implements Serializable {
        /**
         * Stays null until setErrorMessage runs, so null here means no message was set.
         */
        private String _errorMessage;

        public String getErrorMessage() {
            return _errorMessage;
        }
        public void setErrorMessage(String value) {
            _errorMessage = value;
        }
    }
}
