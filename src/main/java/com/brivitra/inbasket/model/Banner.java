/*
 * Carries one message string as a serializable record named by its RecordClass annotation, with
 * only a getter and setter.
 */
package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.InBasket.Banner")
public class Banner implements Serializable
{
    private String _message;

    public String getMessage()
    {
        return _message;
    }

    public void setMessage( String message )
    {
        _message = message;
    }
}
