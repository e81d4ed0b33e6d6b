package com.brivitra.haiku.android.clinicalreview.command;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;

@TransportService
public class SetPatientPhoto$Request implements Serializable {
    private String _eptID;
    private byte[] _photoData;

    /**
     * Private, so callers must supply both fields through the public constructor.
     */
    private SetPatientPhoto$Request() {
    }

    @TransportProperty(transportName = "eptID")
    public String getEptID() {
        return _eptID;
    }

    @TransportProperty(transportName = "photodata")
    public byte[] getPhotoData() {
        return _photoData;
    }

    public SetPatientPhoto$Request(String eptID, byte[] photoData) {
        this._eptID = eptID;
        // Keeps the caller's array rather than a copy, so later changes to it show up in the
        // request.
        this._photoData = photoData;
    }
}
