/*
 * Carries four groups of text lines for a refill request's order, fixed at construction. The
 * getters return the stored array references, so a caller that changes an element of a returned
 * array changes this object's contents too.
 */
package com.brivitra.clinical.orders.model;

import java.io.Serializable;

/**
 * The text lines shown for a refill request's order: detailed instructions, dose information,
 * the author's message and the patient instructions.
 */
public final class RxRequestOrderNodeInfo implements Serializable {

    private final String[] detailedInstructions;
    private final String[] doseInformation;
    private final String[] authorMessage;
    private final String[] instructions;

    /**
     * Arrays are stored as given, with no null checks or copying.
     */
    public RxRequestOrderNodeInfo(String[] detailedInstructions, String[] doseInformation, String[] authorMessage, String[] instructions) {
        this.detailedInstructions = detailedInstructions;
        this.doseInformation = doseInformation;
        this.authorMessage = authorMessage;
        this.instructions = instructions;
    }

    public String[] getDetailedInstructions() {
        return detailedInstructions;
    }

    public String[] getDoseInformation() {
        return doseInformation;
    }

    public String[] getAuthorMessage() {
        return authorMessage;
    }

    public String[] getInstructions() {
        return instructions;
    }
}
