/*
 * Holds a single banner message as a serializable record, read and written through one getter and
 * setter pair.
 */
package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.InBasket.Banner")
public class IBBanner implements Serializable {

    private String _message;

    public String getMessage() {
        return _message;
    }

    public void setMessage(String message) {
        _message = message;
    }
}
