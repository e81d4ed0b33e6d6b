/*
 * Identifies a deficiency by its ID, and equals and hashCode both rest only on that ID, so equal
 * instances hash alike in sets and maps.
 */
package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.InBasket.DeficiencyHomeHealth")
public final class DeficiencyHomeHealth implements Serializable
{
    private String _deficiencyID;


    @Override
    @RecordProperty(local = true)
    public boolean equals( Object o )
    {
        if( this == o )
        {
            return true;
        }

        if( ( o == null ) || ( getClass() != o.getClass() ) )
        {
            return false;
        }

        DeficiencyHomeHealth that = (DeficiencyHomeHealth) o;

        // The ID must be set on this instance before comparing or hashing; a null ID on the other
        // instance just gives false.
        if( !_deficiencyID.equals( that._deficiencyID ) )
        {
            return false;
        }

        return true;
    }

    public String getDeficiencyID()
    {
        return _deficiencyID;
    }

    @Override
    @RecordProperty(local = true)
    public int hashCode()
    {
        return _deficiencyID.hashCode();
    }

    public void setDeficiencyID( String deficiencyID )
    {
        _deficiencyID = deficiencyID;
    }
}
