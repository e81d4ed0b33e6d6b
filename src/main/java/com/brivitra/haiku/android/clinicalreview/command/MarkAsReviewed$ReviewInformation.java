package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Has the same shape as the per-item status fields of MarkAsReviewed$Response, plus reviewContext.
 * Strings start null and reviewStatus starts at 0, so an unset status cannot be told apart from a
 * status of 0.
 */
@RecordClass(name = "Epic.Mobile.ClinicalReview.ReviewInformation")
public final class MarkAsReviewed$ReviewInformation implements Serializable {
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
