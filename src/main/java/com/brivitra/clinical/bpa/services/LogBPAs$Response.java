package com.brivitra.clinical.bpa.services;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.model.orderentry.ErrorMessage;

import java.io.Serializable;

/**
 * DU response model for logging BPAs
 */
@RecordClass(name="Epic.Mobile.BPA.LogBPAsResponse")
public final class LogBPAs$Response implements Serializable
{
    /**
     * Stays null until setErrors is called, so a reader must check for null before iterating; the
     * array is stored and returned as is.
     */
    private ErrorMessage[] _errors;

    /**
     * Creates a new DU response model for logging BPAs
     */
    public LogBPAs$Response() { }

    /**
     * Errors that may have occurred during the BPA logging process
     *
     * @return The array of errors
     */
    public ErrorMessage[] getErrors() { return _errors; }

    /**
     * Sets the errors that may have occurred during the BPA logging process
     *
     * @param errors The array of errors
     */
    public void setErrors(ErrorMessage[] errors) { _errors = errors; }
}
