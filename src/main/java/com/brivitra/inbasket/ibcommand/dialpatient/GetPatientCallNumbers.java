/*
 * Carries the request and response records for fetching the phone numbers tied to a message. The
 * request holds one message ID. The response holds five Phone arrays split by kind, a CRM flag and
 * a GenericCategory list of call outcomes. Response.getPatientAndConfidentialPhones builds a
 * combined view from two of those arrays on demand. Phone turns the integer call type it receives
 * into its CallType enum.
 */
package com.brivitra.inbasket.ibcommand.dialpatient;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.GenericCategory;
import java.util.Arrays;

/**
 * Transport records of the GetPatientCallNumbers command.
 */
public final class GetPatientCallNumbers
{
    /**
     * Private so the outer class, which only groups the nested records, cannot be instantiated.
     */
    private GetPatientCallNumbers() {}

    @RecordClass(name = "Epic.Mobile.InBasket.GetPatientCallNumbers.Request")
    public static final class Request implements Serializable {
        /**
         * Stays null until setMessageID is called; it is the request's only field.
         */
        private String _messageID;

        public String getMessageID() {
            return _messageID;
        }

        public void setMessageID(String value) {
            _messageID = value;
        }
    }

    @RecordClass(name = "Epic.Mobile.InBasket.GetPatientCallNumbers.Response")
    public static final class Response implements Serializable {

        private boolean _isCRM;
        /**
         * Each Phone array is stored as the setter received it and returned as that same
         * reference, and is null until set, so callers must check for null.
         */
        private GetPatientCallNumbers.Phone[] _patientPhones;
        private GetPatientCallNumbers.Phone[] _otherPhones;
        private GetPatientCallNumbers.Phone[] _pharmacyPhones;
        private GetPatientCallNumbers.Phone[] _recentPhones;
        private GetPatientCallNumbers.Phone[] _confidentialPhones;
        private GenericCategory[] _callOutcomeList;

        public GenericCategory[] getCallOutcomeList() {
            return _callOutcomeList;
        }

        public GetPatientCallNumbers.Phone[] getConfidentialPhones() {
            return _confidentialPhones;
        }

        public boolean getIsCRM() {
            return _isCRM;
        }

        public GetPatientCallNumbers.Phone[] getOtherPhones() {
            return _otherPhones;
        }

        /**
         * Combines patient and confidential phones, patient entries first. When both arrays are
         * null it returns null. When only one is null it returns the other array itself, not a
         * copy, so writes to the result reach this record. Otherwise it builds a new array: with 2
         * patient phones and 1 confidential phone the result has length 3 and the confidential
         * phone sits at index 2. Empty non-null arrays also take the copying path.
         */
        @RecordProperty(local = true)
        public GetPatientCallNumbers.Phone[] getPatientAndConfidentialPhones() {
            if (_patientPhones == null && _confidentialPhones == null) return null;
            if (_patientPhones == null) return _confidentialPhones;
            if (_confidentialPhones == null) return _patientPhones;

            // copyOf pads the new array with nulls up to the combined length; arraycopy then fills
            // that tail, starting at the patient count.
            GetPatientCallNumbers.Phone[] phones = Arrays.copyOf(_patientPhones, _patientPhones.length + _confidentialPhones.length);
            System.arraycopy(_confidentialPhones, 0, phones, _patientPhones.length, _confidentialPhones.length);
            return phones;
        }

        public GetPatientCallNumbers.Phone[] getPatientPhones() {
            return _patientPhones;
        }

        public GetPatientCallNumbers.Phone[] getPharmacyPhones() {
            return _pharmacyPhones;
        }

        public GetPatientCallNumbers.Phone[] getRecentPhones() {
            return _recentPhones;
        }

        public void setCallOutcomeList(GenericCategory[] value) {
            _callOutcomeList = value;
        }

        public void setConfidentialPhones(GetPatientCallNumbers.Phone[] value) {
            _confidentialPhones = value;
        }

        public void setIsCRM(boolean value) {
            _isCRM = value;
        }

        public void setOtherPhones(GetPatientCallNumbers.Phone[] value) {
            _otherPhones = value;
        }

        public void setPatientPhones(GetPatientCallNumbers.Phone[] value) {
            _patientPhones = value;
        }

        public void setPharmacyPhones(GetPatientCallNumbers.Phone[] value) {
            _pharmacyPhones = value;
        }

        public void setRecentPhones(GetPatientCallNumbers.Phone[] value) {
            _recentPhones = value;
        }
    }

    @RecordClass(name = "Epic.mobile.Inbasket.Phone")
    public static final class Phone implements Serializable {

        private String _relation;
        private String _name;
        private String _phoneType;
        private String _number;
        private String _subTitle1;
        private String _subTitle2;
        /**
         * Null until setCallType is called, so getCallType can return null.
         */
        private CallType _callType;

        public CallType getCallType() {
            return _callType;
        }

        public String getName() {
            return _name;
        }

        public String getNumber() {
            return _number;
        }

        public String getPhoneType() {
            return _phoneType;
        }

        public String getRelation() {
            return _relation;
        }

        public String getSubTitle1() {
            return _subTitle1;
        }

        public String getSubTitle2() {
            return _subTitle2;
        }

        /**
         * Maps the wire integer to CallType: 1 gives Incoming, 2 gives Outgoing, and every other
         * value, such as 0 or 3, gives Custom, so a call to this setter never leaves the field
         * null.
         */
        public void setCallType(int value) {
            switch (value) {
                case 1:
                    _callType = CallType.Incoming;
                    break;
                case 2:
                    _callType = CallType.Outgoing;
                    break;
                default:
                    _callType = CallType.Custom;
            }
        }

        public void setName(String value) {
            _name = value;
        }

        public void setNumber(String value) {
            _number = value;
        }

        public void setPhoneType(String value) {
            _phoneType = value;
        }

        public void setRelation(String value) {
            _relation = value;
        }

        public void setSubTitle1(String value) {
            _subTitle1 = value;
        }

        public void setSubTitle2(String value) {
            _subTitle2 = value;
        }

        /**
         * The enum's ordinals are 0 to 2 and do not match the wire values 1 and 2 read by
         * setCallType, so ordinal() does not give back the integer that was set.
         */
        public enum CallType {
            Incoming,
            Outgoing,
            Custom
        }
    }
}
