/*
 * Holds one video visit summary for the message list. processAdditionalSummaryInformation copies
 * nine required entries from the supplied key-value map into private fields, keeping them as raw
 * strings. Each getter returns its field, or throws UninitializedPropertyAccessException while the
 * field is still null. Getters are therefore only usable after that map has been processed without
 * error.
 */
package com.brivitra.inbasket.videovisits;

import com.brivitra.inbasket.model.AbstractInBasketMessage;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * One instance of a VideoVisit Summary
 * The summary that will appear in the message list view
 */
public final class VideoVisitMessageSummary extends AbstractInBasketMessage implements VideoVisitSummary {


    /**
     * The patient location label
     */
    private String locationLabel;

    /**
     * The responsible label
     */
    private String responsibleLabel;

    /**
     * The wait time
     */
    private String waitTimeLabel;

    /**
     * The status of whether the wait time is overdue
     */
    private String waitTimeOverdue;

    /**
     * The patient comment
     */
    private String patientComment;

    /**
     * The video status
     */
    private String videoStatus;

    /**
     * The eCheckIn status
     */
    private String eCheckInStatus;

    /**
     * The eCheckIn status string
     */
    private String eCheckInStatusString;

    /**
     * The provider licensed status
     */
    private String providerLicensedStatus;

    /**
     * Patient location
     *
     * @return Location label
     */
    @Override
    public String getLocationLabel() {
        String label = this.locationLabel;
        if (label == null) {
            // Reaching this means processAdditionalSummaryInformation never ran or threw before
            // setting this field. The call always throws, so the following throw null is never
            // reached and only ends the branch.
            Intrinsics.throwUninitializedPropertyAccessException("locationLabel");
            throw null;
        }

        return label;
    }

    /**
     * Responsible label
     * @return Responsible Label
     */
    @Override
    public String getResponsibleLabel() {
        String label = this.responsibleLabel;
        if (label == null) {
            Intrinsics.throwUninitializedPropertyAccessException("responsibleLabel");
            throw null;
        }
        return label;
    }

    /**
     * E Check In Status
     * @return Echeck In Status
     */
    @Override
    public String getECheckInStatus() {
        String status = this.eCheckInStatus;
        if (status == null) {
            Intrinsics.throwUninitializedPropertyAccessException("eCheckInStatus");
            throw null;
        }
        return status;
    }

    /**
     * Video Status
     * @return Video Status
     */
    @Override
    public String getVideoStatus() {
        String status = this.videoStatus;
        if (status == null) {
            Intrinsics.throwUninitializedPropertyAccessException("videoStatus");
            throw null;
        }
        return status;
    }



    /**
     * Patient Comment
     * @return Patient Comment
     */
    @Override
    public String getPatientComment() {
        String comment = this.patientComment;
        if (comment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("patientComment");
            throw null;
        }
        return comment;
    }

    /**
     * Is Wait Time Overdue
     * @return Wait Time Overdue
     */
    @Override
    public String isWaitTimeOverdue() {
        String overdue = this.waitTimeOverdue;
        if (overdue == null) {
            // The exception names the property "isWaitTimeOverdue" rather than the field name.
            Intrinsics.throwUninitializedPropertyAccessException("isWaitTimeOverdue");
            throw null;
        }
        return overdue;
    }

    /**
     * Is Provider Licensed
     * @return Provider Licensed
     */
    @Override
    public String getProviderLicensedStatus() {
        String status = this.providerLicensedStatus;
        if (status == null) {
            // The exception names the property "isProvLicensed", not the field name.
            Intrinsics.throwUninitializedPropertyAccessException("isProvLicensed");
            throw null;
        }
        return status;
    }

    /**
     * Wait Time Label
     * @return Wait Time Label
     */
    @Override
    public String getWaitTimeLabel() {
        String label = this.waitTimeLabel;
        if (label == null) {
            Intrinsics.throwUninitializedPropertyAccessException("waitTimeLabel");
            throw null;
        }
        return label;
    }


    @Override
    protected void processAdditionalSummaryInformation(HashMap<String, String> value) {
        // Throws if the map itself is null.
        Intrinsics.checkParameterIsNotNull(value, "value");
        // Keys are checked in a fixed order, and the first missing one throws
        // IllegalArgumentException. Fields set before that point keep their values, while later
        // ones stay null. For example, a map lacking only "VideoStatus" sets the responsible,
        // location, wait time, overdue and comment fields, then throws, so getVideoStatus and the
        // three getters after it still throw. Only a null lookup is rejected; an empty string is
        // accepted.
        String temp;

        // The responsible entity name feeds getResponsibleLabel; the error text calls it the
        // sent-to label.
        temp = value.get("ResponsibleEntityName");
        if (temp != null) {
            this.responsibleLabel = temp;
        } else {
            throw new IllegalArgumentException("Video Visit messages must have a sent to label.");
        }

        temp = value.get("PatientLocation");
        if (temp != null) {
            this.locationLabel = temp;
        } else {
            throw new IllegalArgumentException("Video Visit messages must have a location label.");
        }

        temp = value.get("WaitTime");
        if (temp != null) {
            this.waitTimeLabel = temp;
        } else {
            throw new IllegalArgumentException("Video Visit messages must have a wait time.");
        }

        // Kept as text, not parsed; the list item treats only the exact string "t" as overdue.
        temp = value.get("IsWaitTimeOverdue");
        if (temp != null) {
            this.waitTimeOverdue = temp;
        } else {
            throw new IllegalArgumentException("Video Visit messages must have a wait time status.");
        }

        temp = value.get("PatientComment");
        if (temp != null) {
            this.patientComment = temp;
        } else {
            throw new IllegalArgumentException("Video Visit messages must have a patient comment.");
        }

        temp = value.get("VideoStatus");
        if (temp != null) {
            this.videoStatus = temp;
        } else {
            throw new IllegalArgumentException("Video Visit messages must have a video status.");
        }

        temp = value.get("ECheckInStatus");
        if (temp != null) {
            this.eCheckInStatus = temp;
        } else {
            throw new IllegalArgumentException("Video Visit messages must have an eCheckin status.");
        }
        // The readable status string is required alongside the "ECheckInStatus" code, and a
        // missing one fails the whole summary.
        temp = value.get("ECheckInStatusString");
        if (temp != null) {
            this.eCheckInStatusString = temp;
        } else {
            throw new IllegalArgumentException("Video Visit messages must have an eCheckin status string.");
        }
        temp = value.get("IsProviderLicensed");
        if (temp != null) {
            this.providerLicensedStatus = temp;
        } else {
            throw new IllegalArgumentException("Video Visit messages must have a provider licensure status.");
        }
    }
    @Override
    public String getECheckInStatusString() {
        String status = this.eCheckInStatusString;
        if (status == null) {
            Intrinsics.throwUninitializedPropertyAccessException("eCheckInStatusString");
            throw null;
        }

        return status;
    }
}
