package com.brivitra.haiku.android.clinicalreview.command;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;

@TransportService
public class SetPatientPhoto$Response implements Serializable {
    /**
     * Null until setResult runs.
     */
    private CommandResult _result;

    public CommandResult getResult() {
        return _result;
    }

    @TransportProperty(transportName = "SetPatientPhotoResult")
    public void setResult(int result) {
        // Only 0 maps to Success; any other code, negative included, becomes Failure.
        this._result = result == 0 ? CommandResult.Success : CommandResult.Failure;
    }
}
