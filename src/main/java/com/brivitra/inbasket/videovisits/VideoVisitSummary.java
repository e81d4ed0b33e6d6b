package com.brivitra.inbasket.videovisits;

import com.brivitra.inbasket.model.InBasketMessage;

/**
 * Summary of a video visit message as shown in the message list
 */
public interface VideoVisitSummary extends InBasketMessage {

    /**
     * Location label
     *
     * @return the location label
     */
    String getLocationLabel();

    /**
     * Responsible label
     *
     * @return the responsible label
     */
    String getResponsibleLabel();

    /**
     * E Check in Status
     *
     * @return the eCheckIn as a string
     */
    String getECheckInStatus();

    /**
     * Video status
     *
     * @return the current status of the video
     */
    String getVideoStatus();

    /**
     * Patient Comment
     *
     * @return the comments by the patient
     */
    String getPatientComment();

    /**
     * Whether the wait time is overdue
     *
     * @return "t" if the wait time is overdue
     */
    String isWaitTimeOverdue();

    /**
     * ECheckIn Status String
     *
     * @return the eCheckIn status string
     */
    String getECheckInStatusString();


    /**
     * Is Provider Licensed Status
     *
     * @return the licensed status
     */
    String getProviderLicensedStatus();

    /**
     * Wait time label
     *
     * @return the wait time
     */
    String getWaitTimeLabel();

}
