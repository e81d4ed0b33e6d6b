/*
 * Holds the outcome of marking items as reviewed: a summary, an option string, an integer status,
 * an error message and an array of ReviewInformation. It can be built empty and filled through
 * setters, or built in one call. Unlike the other records it is not Serializable, and its fields
 * start as null or zero.
 */
package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

@RecordClass(name = "Epic.Mobile.ClinicalReview.MarkAsReviewed.Response")
public class MarkAsReviewed$Response {
    private String _errorMessage;
    private MarkAsReviewed$ReviewInformation[] _reviewInformationResult;
    private String _reviewOption;
    /**
     * Is 0 after the no-argument constructor, and no range is checked by either the constructor or
     * the setter.
     */
    private int _reviewStatus;
    private String _reviewSummary;

    public MarkAsReviewed$Response() {
    }

    /**
     * Stores each argument as given with no checks; the array reference is kept, not copied, so
     * later changes made through the caller's array or through the getter's result show in this
     * object.
     */
    public MarkAsReviewed$Response(String reviewSummary, String reviewOption, int reviewStatus, String errorMessage, MarkAsReviewed$ReviewInformation[] reviewInformationResult) {
        this._reviewSummary = reviewSummary;
        this._reviewOption = reviewOption;
        this._reviewStatus = reviewStatus;
        this._errorMessage = errorMessage;
        this._reviewInformationResult = reviewInformationResult;
    }

    public String getErrorMessage() {
        return this._errorMessage;
    }

    public MarkAsReviewed$ReviewInformation[] getReviewInformationResult() {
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

    public void setReviewInformationResult(MarkAsReviewed$ReviewInformation[] reviewInformationResult) {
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
