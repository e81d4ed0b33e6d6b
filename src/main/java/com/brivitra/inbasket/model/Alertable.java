/*
 * Holds an alert's title, message and AlertType2 as a serializable record named by its RecordClass
 * annotation. The type can be passed as an enum constant to the three-argument constructor, or as
 * an integer code to setType, which maps it to a constant.
 */
package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@RecordClass(name = "Epic.Mobile.InBasket.Alertable")
public final class Alertable implements Serializable
{

    public Alertable() { }

    public enum AlertType2
    {
        YesNo(1),
        OKOnly(2),
        Unknown(99);

        /**
         * Filled once when the enum loads and keyed by each constant's code, so looking up 2 gives
         * OKOnly.
         */
        private static final Map<Integer,AlertType2> intToTypeMap = new HashMap<Integer,AlertType2>();
        static {
            for (AlertType2 type1 : AlertType2.values()) {
                intToTypeMap.put(type1._userOption, type1);
            }
        }

        private int _userOption;

        private AlertType2( int userOption)
        {
            _userOption = userOption;
        }

        public static AlertType2 getUserOptionFromInt( int userOption )
        {
            AlertType2 value = intToTypeMap.get(userOption);
            // A code with no constant, such as 5, gives Unknown rather than null.
            if(value == null)
            {
                return Unknown;
            }
            else
            {
                return value;
            }
        }

        public int getIntegerValue()
        {
            return _userOption;
        }
    }


    private String      _message;
    private String      _title;
    private AlertType2  _type;

    public String getMessage()
    {
        return _message;
    }

    public String getTitle()
    {
        return _title;
    }

    public AlertType2 getType()
    {
        return _type;
    }

    public void setMessage( String message )
    {
        _message = message;
    }

    public void setTitle( String title )
    {
        _title = title;
    }

    /**
     * An unrecognised code is stored as Unknown, so getType does not return null after this call.
     */
    public void setType( int type )
    {
        _type = AlertType2.getUserOptionFromInt(type);
    }

    public Alertable( String title, String message, AlertType2 type )
    {
        _title = title;
        _message = message;
        _type = type;
    }
}
