/*
 * Describes the request and response records of a telemedicine information lookup. The request
 * names the patient by ID and DAT plus an integer teleconsult marker. The response carries display
 * text, a link, a title, an IntegrationLaunchType and a toolbar flag. The request can be built
 * empty and filled through setters, or built from the patient ID and DAT in one step; the response
 * is filled only through setters.
 */
package com.brivitra.clinical.Telemedicine;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import com.brivitra.haiku.android.integrations.command.IntegrationLaunchType;

public final class ECFGetFDIInfo {
    @RecordClass(name = "Epic.Mobile.Telemedicine.GetFDIInformation.Request")
    public static final class Request implements Serializable {
        private String _patientID;
        private String _patientDAT;
        private int _isTeleconsult;

        /**
         * Kept beside the two-argument constructor, since declaring any constructor removes the
         * implicit no-argument one.
         */
        public Request() {
        }
        /**
         * Takes the ID first and the DAT second, and leaves the teleconsult value at 0 until
         * setIsTeleconsult is called.
         */
        public Request(String patientID, String patientDat) {
            _patientID = patientID;
            _patientDAT = patientDat;
        }

        public int getIsTeleconsult() {
            return _isTeleconsult;
        }
        public void setIsTeleconsult(int value) {
            _isTeleconsult = value;
        }

        public String getPatientDAT() {
            return _patientDAT;
        }
        public void setPatientDAT(String value) {
            _patientDAT = value;
        }

        public String getPatientID() {
            return _patientID;
        }
        public void setPatientID(String value) {
            _patientID = value;
        }
    }

    @RecordClass(name = "Epic.Mobile.Telemedicine.GetFDIInformation.Response")
    public static final class Response implements Serializable {
        private String _FDIDisplayText;
        private IntegrationLaunchType _FDILaunchType;
        private String _FDILink;
        private String _FDITitle;
        private boolean _ShowToolbar;

        public String getFDIDisplayText() {
            return _FDIDisplayText;
        }
        public void setFDIDisplayText(String value) {
            _FDIDisplayText = value;
        }

        public IntegrationLaunchType getFDILaunchType() {
            return _FDILaunchType;
        }
        public void setFDILaunchType(IntegrationLaunchType value) {
            _FDILaunchType = value;
        }

        public String getFDILink() {
            return _FDILink;
        }
        public void setFDILink(String value) {
            _FDILink = value;
        }

        public String getFDITitle() {
            return _FDITitle;
        }
        public void setFDITitle(String value) {
            _FDITitle = value;
        }

        public boolean getShowToolbar() {
            return _ShowToolbar;
        }
        public void setShowToolbar(boolean value) {
            _ShowToolbar = value;
        }
    }
}
