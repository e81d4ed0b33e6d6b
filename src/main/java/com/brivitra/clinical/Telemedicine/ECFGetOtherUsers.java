/*
 * Models a request for the other users tied to a patient, who is given by ID and DAT. The response
 * returns an array of User records together with a participant limit, a push-to-patient flag, a
 * license flag and a special type string. User is a record type of its own, nested here so the
 * response can hold a list of entries that each carry a name, an integer type and an error flag.
 */
package com.brivitra.clinical.Telemedicine;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

public final class ECFGetOtherUsers {
    @RecordClass(name = "Epic.Mobile.Telemedicine.GetOtherUsers.Request")
    public static final class Request implements Serializable {
        private String _patientDAT;
        private String _patientID;

        /**
         * Needed next to the two-argument constructor, because declaring that one drops the
         * implicit no-argument constructor.
         */
        public Request() {
        }

        /**
         * Note the argument order: ID first, DAT second, the reverse of the field order above.
         */
        public Request(String patientID, String patientDat) {
            _patientID = patientID;
            _patientDAT = patientDat;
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

    @RecordClass(name = "Epic.Mobile.Telemedicine.GetOtherUsers.Response")
    public static final class Response implements Serializable {
        private boolean _allowPushToPatient;
        private String _FDVSpecialType;
        /**
         * Reads 0 when unset, which cannot be told apart from a limit of zero that was actually
         * set.
         */
        private int _maxParticipants;
        private boolean _shouldDisableForLicense;
        private User[] _users;

        public boolean getAllowPushToPatient() {
            return _allowPushToPatient;
        }
        public void setAllowPushToPatient(boolean value) {
            _allowPushToPatient = value;
        }

        public String getFDVSpecialType() {
            return _FDVSpecialType;
        }
        public void setFDVSpecialType(String value) {
            _FDVSpecialType = value;
        }

        public int getMaxParticipants() {
            return _maxParticipants;
        }
        public void setMaxParticipants(int value) {
            _maxParticipants = value;
        }

        public boolean getShouldDisableForLicense() {
            return _shouldDisableForLicense;
        }
        public void setShouldDisableForLicense(boolean value) {
            _shouldDisableForLicense = value;
        }

        /**
         * Returns the stored array itself; it is null, not empty, when never set.
         */
        public User[] getUsers() {
            return _users;
        }
        public void setUsers(User[] value) {
            _users = value;
        }
    }

    @RecordClass(name = "Epic.Mobile.Telemedicine.User")
    public static final class User implements Serializable {
        private boolean _hasError;
        private String _name;
        private int _type;

        public boolean getHasError() {
            return _hasError;
        }
        public void setHasError(boolean value) {
            _hasError = value;
        }

        public String getName() {
            return _name;
        }
        public void setName(String value) {
            _name = value;
        }

        public int getType() {
            return _type;
        }
        public void setType(int value) {
            _type = value;
        }
    }
}
