/*
 * Defines the records for sending a patient photo. The Request pairs an _eptID with raw photo
 * bytes, and the Response turns the integer SetPatientPhotoResult into a CommandResult. Unlike the
 * other command records, these use TransportService and TransportProperty to map each accessor to
 * its transport name.
 */
package com.brivitra.haiku.android.clinicalreview.command;

import app.command.TransportProperty;
import app.command.TransportService;
import java.io.Serializable;

/**
 * Transport records of the SetPatientPhoto command.
 */
public final class SetPatientPhoto
{
    private SetPatientPhoto() {}

    @TransportService
    public static class Request implements Serializable {
        private String _eptID;
        private byte[] _photoData;

        /**
         * Private, so callers must use the two-argument constructor. With no setters, the fields
         * are fixed once the Request is built.
         */
        private Request() {
        }

        @TransportProperty(transportName = "eptID")
        public String getEptID() {
            return _eptID;
        }

        @TransportProperty(transportName = "photodata")
        public byte[] getPhotoData() {
            return _photoData;
        }

        public Request(String eptID, byte[] photoData) {
            // Stores the byte array itself, so later changes the caller makes to photoData change
            // what getPhotoData returns.
            this._eptID = eptID;
            this._photoData = photoData;
        }
    }

    @TransportService
    public static class Response implements Serializable {
        private CommandResult _result;

        public CommandResult getResult() {
            return _result;
        }

        @TransportProperty(transportName = "SetPatientPhotoResult")
        public void setResult(int result) {
            // Maps 0 to Success and every other value to Failure, so 3 or -1 gives Failure.
            // getResult returns null until this runs.
            this._result = result == 0 ? CommandResult.Success : CommandResult.Failure;
        }
    }
}
