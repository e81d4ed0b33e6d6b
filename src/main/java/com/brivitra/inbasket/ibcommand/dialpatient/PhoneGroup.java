/*
 * A serializable title and phone array for one section of a phone list; the adapter turns each
 * into an optional header row followed by phone rows.
 */
package com.brivitra.inbasket.ibcommand.dialpatient;

import java.io.Serializable;

public class PhoneGroup implements Serializable {
    private GetPatientCallNumbers.Phone[] phones;
    private String name;

    public PhoneGroup(String name, GetPatientCallNumbers.Phone[] phones) {
        this.name = name;
        this.phones = phones;
    }

    public GetPatientCallNumbers.Phone[] getPhones() {
        return phones;
    }

    public String getName() {
        return name;
    }
}
