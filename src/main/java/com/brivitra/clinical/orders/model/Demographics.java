/*
 * Holds a patient's demographics as plain strings: name, sex, street address, city, state, zip and
 * date of birth. Each field has a getter and setter, and any field never set stays null.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Client view of an interactive order session demographics report
 *
*/
@RecordClass(name = "Epic.Mobile.OrderEntry.Demographics")
public class Demographics implements Serializable {
    private String _name;
    /**
     * Sex is kept as free text, not as a coded value.
     */
    private String _sex;
    private String _address;
    private String _city;
    private String _state;
    private String _zip;
    /**
     * Date of birth is held as text exactly as set; no date parsing or format check happens here.
     */
    private String _dateOfBirthString;
    
    public String getAddress() {
        return _address;
    }
    public String getCity() {
        return _city;
    }
    public String getDateOfBirthString() {
        return _dateOfBirthString;
    }
    public String getName() {
        return _name;
    }
    public String getSex() {
        return _sex;
    }
    public String getState() {
        return _state;
    }
    public String getZip() {
        return _zip;
    }
    public void setAddress(String address) {
        this._address = address;
    }
    public void setCity(String city) {
        this._city = city;
    }
    public void setDateOfBirthString(String dateOfBirthString) {
        this._dateOfBirthString = dateOfBirthString;
    }
    public void setName(String name) {
        this._name = name;
    }
    public void setSex(String sex) {
        this._sex = sex;
    }
    public void setState(String state) {
        this._state = state;
    }
    public void setZip(String zip) {
        this._zip = zip;
    }
}
