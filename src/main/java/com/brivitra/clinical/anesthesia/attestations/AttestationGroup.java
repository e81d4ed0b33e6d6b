/*
 * Groups attestations under one patient's name, ID and DAT value, with a title and editable and
 * filed flags that can be changed later. The list starts empty and grows only through
 * addAttestation. getAttestations returns the list itself, so changes callers make to it change
 * the group.
 */
package com.brivitra.clinical.anesthesia.attestations;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * AttestationGroup represents a group of attestations belonging to a particular patient.
 */
public class AttestationGroup implements Serializable {

    // Fields
    private String patientName;
    private String patientId;
    private String patientDat;
    private String title;
    private boolean editable;
    private List<Attestation> attestations;
    private boolean filed;

    public AttestationGroup(String name, String id, String dat, String title, boolean editable, boolean filed) {
        patientName = name;
        patientId = id;
        patientDat = dat;
        this.title = title;
        this.editable = editable;
        // Created here so addAttestation works straight after construction.
        attestations = new ArrayList<>();
        this.filed = filed;
    }

    /**
     * Appends in call order and accepts duplicates and null.
     */
    public void addAttestation(Attestation attestation){
        attestations.add(attestation);
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public List<Attestation> getAttestations() {
        return attestations;
    }

    public String getPatientDat() {
        return patientDat;
    }

    public boolean isFiled() {
        return filed;
    }

    public boolean isEditable() {
        return editable;
    }

    public String getTitle() {
        return title;
    }

    public void setFiled(boolean filed) {
        this.filed = filed;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

}
