/*
 * Declares the request and response records that open an order session for a patient. Request
 * carries two patient identifier strings set through setters. Response carries the session string,
 * a patient DAT string, coverage, pharmacy and encounter details, an error message, and a
 * block-ordering flag with its title and message. Each value is stored and returned by matching
 * accessors without checks. toString renders eleven of the thirteen response fields as an indented
 * text block, leaving out the two pharmacy objects.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.orders.model.Pharmacy;
import com.brivitra.clinical.orders.pharmacy.SessionPharmacyInfo;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

public class InitiateOrderSession {
    public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.InitiateOrderSession";

    @RecordClass(name = "Epic.Mobile.OrderEntry.InitiateOrderSession.Response")
    public static class Response implements Serializable {
        /**
         * This flag and the title and message below are three independent fields. Setting the flag
         * does not fill or clear the texts, so a reader should not assume they agree.
         */
        private boolean _blockOrdering;
        private String _blockOrderingMessage;
        private String _blockOrderingTitle;
        private Pharmacy _defaultPharmacy;
        private String _encounterType;
        /**
         * Null is allowed here. toString prints a null error message as [none], while other null
         * strings print as null.
         */
        private String _errorMessage;
        /**
         * Kept apart from _primaryCoverageName. A true flag with a null name, or the reverse, is
         * not rejected.
         */
        private boolean _hasPrimaryCoverage;
        private boolean _inpatient;
        private String _orderSession;
        private String _patientDAT;
        /**
         * Held alongside _defaultPharmacy as a separate object. Neither is derived from the other,
         * and toString prints neither.
         */
        private SessionPharmacyInfo _pharmacyInfo;
        private String _primaryCoverageName;
        private boolean _showVerifyRxBenefits;

        public boolean getBlockOrdering() {
            return this._blockOrdering;
        }

        public String getBlockOrderingMessage() {
            return this._blockOrderingMessage;
        }

        public String getBlockOrderingTitle() {
            return this._blockOrderingTitle;
        }

        public Pharmacy getDefaultPharmacy() {
            return this._defaultPharmacy;
        }

        public String getEncounterType() {
            return this._encounterType;
        }

        public String getErrorMessage() {
            return this._errorMessage;
        }

        public boolean getHasPrimaryCoverage() {
            return this._hasPrimaryCoverage;
        }

        /**
         * Reads _inpatient, which is kept apart from _blockOrdering.
         */
        public boolean getInpatient() {
            return this._inpatient;
        }

        public String getOrderSession() {
            return this._orderSession;
        }

        public String getPatientDAT() {
            return this._patientDAT;
        }

        public SessionPharmacyInfo getPharmacyInfo() {
            return this._pharmacyInfo;
        }

        public String getPrimaryCoverageName() {
            return this._primaryCoverageName;
        }

        public boolean getShowVerifyRxBenefits() {
            return this._showVerifyRxBenefits;
        }

        public void setBlockOrdering(boolean blockOrdering) {
            this._blockOrdering = blockOrdering;
        }

        public void setBlockOrderingMessage(String blockOrderingMessage) {
            this._blockOrderingMessage = blockOrderingMessage;
        }

        public void setBlockOrderingTitle(String blockOrderingTitle) {
            this._blockOrderingTitle = blockOrderingTitle;
        }

        public void setDefaultPharmacy(Pharmacy defaultPharmacy) {
            this._defaultPharmacy = defaultPharmacy;
        }

        public void setEncounterType(String encounterType) {
            this._encounterType = encounterType;
        }

        public void setErrorMessage(String errorMessage) {
            this._errorMessage = errorMessage;
        }

        public void setHasPrimaryCoverage(boolean hasPrimaryCoverage) {
            this._hasPrimaryCoverage = hasPrimaryCoverage;
        }

        /**
         * Writes _inpatient; setBlockOrdering writes its own field, so the two setters do not
         * affect each other.
         */
        public void setInpatient(boolean inpatient) {
            this._inpatient = inpatient;
        }

        public void setOrderSession(String orderSession) {
            this._orderSession = orderSession;
        }

        public void setPatientDAT(String patientDAT) {
            this._patientDAT = patientDAT;
        }

        public void setPharmacyInfo(SessionPharmacyInfo pharmacyInfo) {
            this._pharmacyInfo = pharmacyInfo;
        }

        public void setPrimaryCoverageName(String primaryCoverageName) {
            this._primaryCoverageName = primaryCoverageName;
        }

        public void setShowVerifyRxBenefits(boolean showVerifyRxBenefits) {
            this._showVerifyRxBenefits = showVerifyRxBenefits;
        }

        @Override
        public String toString() {
            // Builds a header line, then one line per field, each starting with a newline and a
            // tab, and ends with a closing brace. With a session of S1 and no error, the matching
            // lines read LNMINFO Session: S1 and Error message: [none].
            StringBuilder sb = new StringBuilder();
            sb.append("InitiateOrderSessionResponse\n{");
            sb.append("\n\tPatient DAT: ").append(this._patientDAT);
            sb.append("\n\tLNMINFO Session: ").append(this._orderSession);
            // Prints _inpatient under the Inpatient label. The Block Ordering line below
            // prints _blockOrdering.
            sb.append("\n\tInpatient? ").append(this._inpatient);
            sb.append("\n\tError message: ").append(this._errorMessage == null ? "[none]" : this._errorMessage);
            sb.append("\n\tHas primary coverage? ").append(this._hasPrimaryCoverage);
            // String fields other than the error message go straight to StringBuilder.append,
            // which writes null as the four letters null. An unset coverage name therefore prints
            // as Primary coverage name: null.
            sb.append("\n\tPrimary coverage name: ").append(this._primaryCoverageName);
            sb.append("\n\tShow RX benefits? ").append(this._showVerifyRxBenefits);
            sb.append("\n\tEncounter type: ").append(this._encounterType);
            sb.append("\n\tBlock Ordering? ").append(this._blockOrdering);
            sb.append("\n\tBlock Ordering Title: ").append(this._blockOrderingTitle);
            sb.append("\n\tBlock Ordering Message: ").append(this._blockOrderingMessage);
            sb.append("\n}");
            return sb.toString();
        }
    }

    @RecordClass(name = "Epic.Mobile.OrderEntry.InitiateOrderSession.Request")
    public static class Request implements Serializable {
        /**
         * Separate from the response's _patientDAT; nothing copies one into the other.
         */
        private String _patientDAT;
        private String _patientID;

        public String getPatientDAT() {
            return this._patientDAT;
        }

        public String getPatientID() {
            return this._patientID;
        }

        public void setPatientDAT(String patientDAT) {
            this._patientDAT = patientDAT;
        }

        public void setPatientID(String patientID) {
            this._patientID = patientID;
        }
    }
}
