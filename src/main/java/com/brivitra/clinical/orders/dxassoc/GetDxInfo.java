package com.brivitra.clinical.orders.dxassoc;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import androidx.annotation.Nullable;
import com.brivitra.model.clinical.diagnosis.Diagnosis;

public final class GetDxInfo
{
    private GetDxInfo() { }

    /**
     * The <c>Epic.Mobile.Clinical.Diagnosis.GetDxInfo.Request</c> command.
     *
     * <p>Retrieves information for a single diagnosis.</p>
     */
    @RecordClass(name = "Epic.Mobile.Clinical.Diagnosis.GetDxInfo.Request")
    public static final class Request implements Serializable {

        /**
         * The DiagnosisID of the diagnosis whose information should be retrieved.
         */
        @SuppressWarnings("serial")
        private final String _diagnosisID;
        /**
         * The PatientDAT for the patient.
         */
        @SuppressWarnings("serial")
        private final String _patientDAT;
        /**
         * The PatientID for the patient.
         */
        @SuppressWarnings("serial")
        private final String _patientID;

        /**
         * Initializes a new request, assigning the parameter values to the
         * corresponding fields on the command.
         *
         * @param diagnosisID the argument for the <c>diagnosisID</c> parameter of this command
         * @param patientID the argument for the <c>patientID</c> parameter of this command
         * @param patientDAT the argument for the <c>patientDAT</c> parameter of this command
         */
        public Request(String diagnosisID, String patientID, String patientDAT) {
            // Values, including null, are stored as given. The fields are final, so a request cannot
            // change after construction.
            _diagnosisID = diagnosisID;
            _patientID = patientID;
            _patientDAT = patientDAT;
        }

        /**
         * Gets the value of the <c>diagnosisID</c> parameter on this command,
         * which is used for the field <c>DiagnosisID</c>.
         *
         * @return the value of the <c>diagnosisID</c> parameter on this command
         */
        public String getDiagnosisID() {
            // This may be null if the request was built with a null ID.
            return _diagnosisID;
        }

        /**
         * Gets the value of the <c>patientDAT</c> parameter on this command,
         * which is used for the field <c>PatientDAT</c>.
         *
         * @return the value of the <c>patientDAT</c> parameter on this command
         */
        public String getPatientDAT() {
            return _patientDAT;
        }

        /**
         * Gets the value of the <c>patientID</c> parameter on this command,
         * which is used for the field <c>PatientID</c>.
         *
         * @return the value of the <c>patientID</c> parameter on this command
         */
        public String getPatientID() {
            return _patientID;
        }
    }

    /**
     * The <c>Epic.Mobile.Clinical.Diagnosis.GetDxInfo.Response</c> command response.
     *
     * <p>Holds the information retrieved for a single diagnosis.</p>
     */
    @RecordClass(name = "Epic.Mobile.Clinical.Diagnosis.GetDxInfo.Response")
    public static final class Response implements Serializable {

        /**
         * The diagnosis corresponding to the request of the command.
         */
        @SuppressWarnings("serial")
        @Nullable private Diagnosis _diagnosis;

        /**
         * Gets the value for the <c>Diagnosis</c> field on the command response object.
         *
         * @return the diagnosis sent as the result of the command
         */
        public Diagnosis getDiagnosis() {
            // Returns null until setDiagnosis is called, or when the response carries no diagnosis, so
            // callers must check for null.
            return _diagnosis;
        }

        /**
         * Sets the response parameter for the <c>Diagnosis</c> field on the command response object.
         *
         * @param diagnosis the diagnosis to send as the result of the command
         */
        public void setDiagnosis(@Nullable Diagnosis diagnosis) {
            // Null is accepted and clears any previous diagnosis.
            _diagnosis = diagnosis;
        }
    }
}
