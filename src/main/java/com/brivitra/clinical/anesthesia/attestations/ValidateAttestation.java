/*
 * Carries one attestation validation exchange as two mutable Serializable beans, serialized under
 * their RecordClass names. Request has the same three fields as the filing request, and Response
 * has the filing response's success and errors but no attestation ID.
 */
package com.brivitra.clinical.anesthesia.attestations;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import com.brivitra.clinical.anesthesia.anesthesia.Error;

public final class ValidateAttestation {
    /**
     * Validate request with the same fields as the file request: the attestation plus the patient ID
     * and DAT.
     */
    @RecordClass(name="Epic.Mobile.Anesthesia.ValidateAttestation.Request")
    public static final class Request implements Serializable
    {
        /**
         * Stored by reference, so the request sees later changes to the same Attestation object.
         */
        private Attestation _attestation;
        private String _patientDAT;
        private String _patientID;

        public Attestation getAttestation()
        {
            return _attestation;
        }

        public String getPatientDAT()
        {
            return _patientDAT;
        }

        public String getPatientID()
        {
            return _patientID;
        }

        public void setAttestation(Attestation attestation)
        {
            _attestation = attestation;
        }

        public void setPatientDAT(String patientDAT)
        {
            _patientDAT = patientDAT;
        }

        public void setPatientID(String patientID)
        {
            _patientID = patientID;
        }
    }

    /**
     * Validate result. success stays false and errors stays null unless the response sets them.
     */
    @RecordClass(name="Epic.Mobile.Anesthesia.ValidateAttestation.Response")
    public static final class Response implements Serializable
    {

        private Error[] _errors;

        /**
         * Set separately from _errors; a true success does not clear an errors array set earlier,
         * nor does setting errors make success false.
         */
        private boolean _success;

        public Error[] getErrors()
        {
            return _errors;
        }

        public boolean getSuccess()
        {
            return _success;
        }

        /**
         * Keeps the caller's array, not a copy, so later writes into it show through getErrors.
         */
        public void setErrors(Error[] errors)
        {
            _errors = errors;
        }

        public void setSuccess(boolean isSuccessful)
        {
            _success = isSuccessful;
        }
    }
}
