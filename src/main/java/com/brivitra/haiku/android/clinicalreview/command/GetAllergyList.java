/*
 * Holds the request and response records for fetching a patient's allergy list. The request
 * carries the patient ID and two flags, _displayReviewed and _verbose. The response carries an
 * array of Allergy, a highlight flag, an external-allergies flag and a status message. Neither
 * class here implements Serializable.
 */
package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.clinicalreview.model.Allergy;

/**
 * Transport records of the GetAllergyList command.
 */
public final class GetAllergyList
{
    private GetAllergyList() {}

    @RecordClass(name = "Epic.Mobile.ClinicalReview.GetAllergyList.Request")
    public static class Request {
        private boolean _displayReviewed;
        private String _patientID;
        private boolean _verbose;

        public boolean getDisplayReviewed() {
            return this._displayReviewed;
        }

        public String getPatientID() {
            return this._patientID;
        }

        public boolean getVerbose() {
            return this._verbose;
        }

        public void setDisplayReviewed(boolean displayReviewed) {
            this._displayReviewed = displayReviewed;
        }

        public void setPatientID(String patientID) {
            this._patientID = patientID;
        }

        public void setVerbose(boolean verbose) {
            this._verbose = verbose;
        }
    }

    @RecordClass(name = "Epic.Mobile.ClinicalReview.GetAllergyList.Response")
    public static class Response {
        /**
         * The array is stored and returned by reference, and it is null rather than empty when
         * never set.
         */
        private Allergy[] _allergies;
        /**
         * This field is a boxed Boolean although its setter takes a primitive. It stays null until
         * setContainsHighlightAllergy runs, so getContainsHighlightAllergy can return null, and
         * unboxing that into a boolean throws NullPointerException.
         */
        private Boolean _containsHighlightAllergy;
        private boolean _externalAllergies;
        private String _statusMessage;

        public Allergy[] getAllergies() {
            return this._allergies;
        }

        public Boolean getContainsHighlightAllergy() {
            return this._containsHighlightAllergy;
        }

        public boolean getExternalAllergies() {
            return this._externalAllergies;
        }

        public String getStatusMessage() {
            return this._statusMessage;
        }

        public void setAllergies(Allergy[] allergies) {
            this._allergies = allergies;
        }

        public void setContainsHighlightAllergy(boolean containsHighlightAllergy) {
            this._containsHighlightAllergy = Boolean.valueOf(containsHighlightAllergy);
        }

        public void setExternalAllergies(boolean externalAllergies) {
            this._externalAllergies = externalAllergies;
        }

        public void setStatusMessage(String statusMessage) {
            this._statusMessage = statusMessage;
        }
    }
}
