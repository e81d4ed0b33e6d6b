/*
 * Asks to delete one attestation, named by its ID, for a patient given by ID and DAT. The response
 * reports back a success flag with an array of errors. Both records only store and return what
 * they are given.
 */
package com.brivitra.clinical.anesthesia.attestations;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import com.brivitra.clinical.anesthesia.anesthesia.Error;

public final class DeleteAttestation {
    @RecordClass(name="Epic.Mobile.Anesthesia.DeleteAttestation.Request")
    public static final class Request implements Serializable
    {
        private String _attestationID;
        private String _patientDAT;
        private String _patientID;

        public String getAttestationID()
        {
            return _attestationID;
        }

        public String getPatientDAT()
        {
            return _patientDAT;
        }

        public String getPatientID()
        {
            return _patientID;
        }

        public void setAttestationID(String attestationFileID)
        {
            _attestationID = attestationFileID;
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

    @RecordClass(name="Epic.Mobile.Anesthesia.DeleteAttestation.Response")
    public static final class Response implements Serializable
    {
        /**
         * Error here is the type imported from the anesthesia package, which shadows
         * java.lang.Error in this file, so code that means the JDK class must name it in full.
         */
        private Error[] _errors;

        private boolean _success;

        public Error[] getErrors()
        {
            return _errors;
        }

        /**
         * Reads false until setSuccess(true) is called, so a response whose success was never set
         * looks like a failure.
         */
        public boolean getSuccess()
        {
            return _success;
        }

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
