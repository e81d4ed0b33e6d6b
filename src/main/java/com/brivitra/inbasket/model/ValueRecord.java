package com.brivitra.inbasket.model;

import java.io.Serializable;

/**
 * A message's header values, in ValueBuilder's order: the sender line, the recipients, the copy
 * line, and the labelled sender and patient lines of the details.
 */
public final class ValueRecord implements Serializable {
    private final String fromText;
    private final String sentTo;
    private final String deferUntil;
    private final String from;
    private final String patientDat;

    public ValueRecord(String fromText, String sentTo, String deferUntil, String from, String patientDat) {
        this.fromText = fromText;
        this.sentTo = sentTo;
        this.deferUntil = deferUntil;
        this.from = from;
        this.patientDat = patientDat;
    }

    public String getFromText() {
        return fromText;
    }

    public String getSentTo() {
        return sentTo;
    }

    public String getDeferUntil() {
        return deferUntil;
    }

    public String getFrom() {
        return from;
    }

    public String getPatientDat() {
        return patientDat;
    }
}
