package com.brivitra.inbasket.ibcommand.dialpatient;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Serializable so a phone can travel in Bundles to PhoneOptionsDialog and come back in its result
 * Intent.
 */
@RecordClass(name = "Epic.mobile.Inbasket.Phone")
public final class GetPatientCallNumbers$Phone implements Serializable {

    private String _relation;
    private String _name;
    private String _phoneType;
    private String _number;
    private String _subTitle1;
    private String _subTitle2;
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
     * Maps the integer from the record to CallType: 1 is Incoming, 2 is Outgoing, and any other
     * value, including 0, is Custom. The field stays null until this is called.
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

    public enum CallType {
        Incoming,
        Outgoing,
        Custom
    }
}
