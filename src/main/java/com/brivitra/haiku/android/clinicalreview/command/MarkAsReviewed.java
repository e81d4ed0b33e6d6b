/*
 * Defines the records for marking a patient's items as reviewed. The Request names the patient, a
 * context and a last-update instant. The Response gives a summary, an option, an integer status,
 * an error message and an array of ReviewInformation entries. Request and Response each offer a
 * no-argument constructor for filling through setters and an all-fields constructor. No
 * constructor or setter here checks its arguments, so any field may be null.
 */
package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the MarkAsReviewed command.
 */
public final class MarkAsReviewed
{
    private MarkAsReviewed() {}

    /**
     * The four fields are all strings, so the compiler cannot catch two of them being passed in
     * swapped positions.
     */
    @RecordClass(name = "Epic.Mobile.ClinicalReview.MarkAsReviewed.Request")
    public static class Request {
        private String _context;
        private String _lastUpdateInstant;
        private String _patientDAT;
        private String _patientID;

        /**
         * Leaves all four strings null until the setters run.
         */
        public Request() {
        }

        /**
         * Takes patientID, patientDAT, context, lastUpdateInstant in that order, which differs
         * from the field declaration order. Positional calls must follow this list.
         */
        public Request(String patientID, String patientDAT, String context, String lastUpdateInstant) {
            this._patientID = patientID;
            this._patientDAT = patientDAT;
            this._context = context;
            this._lastUpdateInstant = lastUpdateInstant;
        }

        public String getContext() {
            return this._context;
        }

        public String getLastUpdateInstant() {
            return this._lastUpdateInstant;
        }

        public String getPatientDAT() {
            return this._patientDAT;
        }

        public String getPatientID() {
            return this._patientID;
        }

        public void setContext(String context) {
            this._context = context;
        }

        public void setLastUpdateInstant(String lastUpdateInstant) {
            this._lastUpdateInstant = lastUpdateInstant;
        }

        public void setPatientDAT(String patientDAT) {
            this._patientDAT = patientDAT;
        }

        public void setPatientID(String patientID) {
            this._patientID = patientID;
        }
    }

    @RecordClass(name = "Epic.Mobile.ClinicalReview.MarkAsReviewed.Response")
    public static class Response {
        private String _errorMessage;
        /**
         * A plain array that both the constructor and the setter store as given, so the caller and
         * the Response share one array. The getter returns null when the array was never set.
         */
        private MarkAsReviewed.ReviewInformation[] _reviewInformationResult;
        private String _reviewOption;
        /**
         * Starts at 0 under the no-argument constructor, so an unset status reads as 0.
         */
        private int _reviewStatus;
        private String _reviewSummary;

        public Response() {
        }

        /**
         * Arguments run summary, option, status, error message, result array, an order unlike the
         * field declarations.
         */
        public Response(String reviewSummary, String reviewOption, int reviewStatus, String errorMessage, MarkAsReviewed.ReviewInformation[] reviewInformationResult) {
            this._reviewSummary = reviewSummary;
            this._reviewOption = reviewOption;
            this._reviewStatus = reviewStatus;
            this._errorMessage = errorMessage;
            this._reviewInformationResult = reviewInformationResult;
        }

        public String getErrorMessage() {
            return this._errorMessage;
        }

        public MarkAsReviewed.ReviewInformation[] getReviewInformationResult() {
            return this._reviewInformationResult;
        }

        public String getReviewOption() {
            return this._reviewOption;
        }

        public int getReviewStatus() {
            return this._reviewStatus;
        }

        public String getReviewSummary() {
            return this._reviewSummary;
        }

        public void setErrorMessage(String errorMessage) {
            this._errorMessage = errorMessage;
        }

        /**
         * Keeps the caller's array itself, so changes to its elements afterwards are seen through
         * getReviewInformationResult.
         */
        public void setReviewInformationResult(MarkAsReviewed.ReviewInformation[] reviewInformationResult) {
            this._reviewInformationResult = reviewInformationResult;
        }

        public void setReviewOption(String reviewOption) {
            this._reviewOption = reviewOption;
        }

        public void setReviewStatus(int reviewStatus) {
            this._reviewStatus = reviewStatus;
        }

        public void setReviewSummary(String reviewSummary) {
            this._reviewSummary = reviewSummary;
        }
    }

    /**
     * Has the same shape as the per-item status fields of MarkAsReviewed.Response, plus reviewContext.
     * Strings start null and reviewStatus starts at 0, so an unset status cannot be told apart from a
     * status of 0.
     */
    @RecordClass(name = "Epic.Mobile.ClinicalReview.ReviewInformation")
    public static final class ReviewInformation implements Serializable {
        private String _errorMessage;
        private String _reviewContext;
        private int _reviewStatus;
        private String _reviewSummary;

        public String getErrorMessage() {
            return this._errorMessage;
        }

        public String getReviewContext() {
            return this._reviewContext;
        }

        public int getReviewStatus() {
            return this._reviewStatus;
        }

        public String getReviewSummary() {
            return this._reviewSummary;
        }

        public void setErrorMessage(String errorMessage) {
            this._errorMessage = errorMessage;
        }

        public void setReviewContext(String reviewContext) {
            this._reviewContext = reviewContext;
        }

        public void setReviewStatus(int reviewStatus) {
            this._reviewStatus = reviewStatus;
        }

        public void setReviewSummary(String reviewSummary) {
            this._reviewSummary = reviewSummary;
        }
    }
}
