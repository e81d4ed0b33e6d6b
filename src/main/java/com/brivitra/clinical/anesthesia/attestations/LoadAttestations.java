/*
 * Loads a patient's attestations by ID and DAT and returns them with related settings. These are
 * whether attestations can be filed, a default time, an integer delete-security value, a provider
 * name and a read-only message. Attestation is the element type of the returned array, and the
 * response itself only stores and returns each value.
 */
package com.brivitra.clinical.anesthesia.attestations;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import java.util.Date;

public final class LoadAttestations {
    @RecordClass(name="Epic.Mobile.Anesthesia.LoadAttestations.Request")
    public static final class Request implements Serializable
    {
        private String _patientDAT;
        private String _patientID;

        public String getPatientDAT()
        {
            return _patientDAT;
        }

        public String getPatientID()
        {
            return _patientID;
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

    @RecordClass(name="Epic.Mobile.Anesthesia.LoadAttestations.Response")
    public static final class Response implements Serializable
    {
        /**
         * Null, not an empty array, until setAttestations is called, so loops over it need a null
         * check.
         */
        private Attestation[] _attestations;

        private boolean _canFileAttestations;

        /**
         * java.util.Date is mutable and the getter returns the stored object, so a caller that
         * changes the returned Date changes this response too.
         */
        private Date _defaultTime;

        private int _deleteAttestationSecurity;

        private String _providerName;

        private String _readOnlyMessage;

        public Attestation[] getAttestations()
        {
            return _attestations;
        }

        /**
         * False until set, so a response filled without this flag reads as not allowed to file.
         */
        public boolean getCanFileAttestations()
        {
            return _canFileAttestations;
        }

        public Date getDefaultTime()
        {
            return _defaultTime;
        }

        public int getDeleteAttestationSecurity()
        {
            return _deleteAttestationSecurity;
        }

        public String getProviderName()
        {
            return _providerName;
        }

        public String getReadOnlyMessage()
        {
            return _readOnlyMessage;
        }

        public void setAttestations(Attestation[] attestations)
        {
            _attestations = attestations;
        }

        public void setCanFileAttestations(boolean canFileAttestations)
        {
            _canFileAttestations = canFileAttestations;
        }

        public void setDefaultTime(Date defaultTime)
        {
            _defaultTime = defaultTime;
        }

        public void setDeleteAttestationSecurity(int deleteAttestationSecurity)
        {
            _deleteAttestationSecurity = deleteAttestationSecurity;
        }

        public void setProviderName(String providerName)
        {
            _providerName = providerName;
        }

        public void setReadOnlyMessage(String readOnlyMessage)
        {
            _readOnlyMessage = readOnlyMessage;
        }
    }
}
