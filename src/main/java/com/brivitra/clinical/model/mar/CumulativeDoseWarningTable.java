package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import java.io.Serializable;
import java.util.Date;

/** Organizes the cumulative dose warning box's table into individual objects */
@TransportService(transportName = "MARCumulativeDoseWarningTable")
public class CumulativeDoseWarningTable implements Serializable {

    /**
     * The dose is display text, not a number, so it supports no arithmetic here.
     */
    private String _adminDose;
    /**
     * Held by reference, so edits to the caller's Date after setting show through getAdminInstant.
     */
    private Date _adminInstant;
    private String _order;

    /** Recorded dose of an administered order. */
    public String getAdminDose() { return _adminDose; }
    public void setAdminDose(final String adminDose) {
        _adminDose = adminDose;
    }

    /** Date and time of an administered order. */
    public Date getAdminInstant() { return _adminInstant; }
    public void setAdminInstant(final Date adminInstant) {
        _adminInstant = adminInstant;
    }

    /** Name of the medication ordered. */
    public String getOrder() { return _order; }
    public void setOrder(final String order) {
        _order = order;
    }
}
