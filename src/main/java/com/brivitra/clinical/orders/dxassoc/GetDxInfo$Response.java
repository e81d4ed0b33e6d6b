package com.brivitra.clinical.orders.dxassoc;

import androidx.annotation.Nullable;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.model.clinical.diagnosis.Diagnosis;

import java.io.Serializable;

/**
 * The <c>Epic.Mobile.Clinical.Diagnosis.GetDxInfo.Response</c> command response.
 *
 * <p>Holds the information retrieved for a single diagnosis.</p>
 */
@RecordClass(name = "Epic.Mobile.Clinical.Diagnosis.GetDxInfo.Response")
public final class GetDxInfo$Response implements Serializable {

    /**
     * The diagnosis corresponding to the request of the command.
     */
    @SuppressWarnings("serial")
    @Nullable private Diagnosis _diagnosis;

    /**
     * Gets the value for the <c>Diagnosis</c> field on the command response object.
     *
     * @return the diagnosis sent as the result of the command
     */
    public Diagnosis getDiagnosis() {
        // Returns null until setDiagnosis is called, or when the response carries no diagnosis, so
        // callers must check for null.
        return _diagnosis;
    }

    /**
     * Sets the response parameter for the <c>Diagnosis</c> field on the command response object.
     *
     * @param diagnosis the diagnosis to send as the result of the command
     */
    public void setDiagnosis(@Nullable Diagnosis diagnosis) {
        // Null is accepted and clears any previous diagnosis.
        _diagnosis = diagnosis;
    }
}
