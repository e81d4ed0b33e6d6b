/*
 * Serializable holder passed in fragment arguments that carries a read-only flag, a date, a count
 * and a list of attestations. getAttestation returns null for an index outside the list instead of
 * throwing.
 */
package com.brivitra.clinical.anesthesia.attestations;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * AttestationFile represents all the attestations for a patient.
 */
public class AttestationFile implements Serializable {

    // Fields
    private boolean readOnly;
    private Date date;
    private int count;
    private List<Attestation> attestations;

    public AttestationFile() {
    }

    /**
     * The check covers both negative and past-the-end indexes; for example, index 0 on an empty
     * list gives null.
     */
    public Attestation getAttestation(int index) {
        if (index < 0 || index >= attestations.size()) {
            return null;
        }
        return attestations.get(index);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public Date getDate() {
        return date;
    }

    public int getCount() {
        return count;
    }

    public AttestationFile(boolean readOnly, String patientName, Date date, int count, List<Attestation> attestations) {
        this.readOnly = readOnly;
        this.date = date;
        this.count = count;
        this.attestations = attestations;
    }

}
