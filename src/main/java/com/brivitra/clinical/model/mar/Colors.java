/*
 * Holds one HexColor for each display state of a medication item in a plain serializable bean,
 * which the TransportService annotation registers under the transport name MARColors. Each of the
 * ten colors is its own field with a matching getter and setter; nothing is checked, derived or
 * shared between them, so callers may set them in any order.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.haiku.communication.model.HexColor;

import app.command.TransportService;

import java.io.Serializable;

/** Provides customizable colors for items displayed on the Mobile MAR. */
@TransportService(transportName="MARColors")
public class Colors implements Serializable
{
    /**
     * Every field starts as null, so a color that no caller or transport ever sets stays null and
     * readers must allow for that.
     */
    private HexColor _MARHold;
    private HexColor _OTF;
    private HexColor _active;
    private HexColor _cabinetOverride;
    private HexColor _completed;
    private HexColor _discontinued;
    private HexColor _future;
    private HexColor _linked;
    private HexColor _readOnly;
    private HexColor _stopActionRequired;


    /**
     * Returns the stored reference itself, and each getter below does the same for its own field.
     */
    public HexColor getActive()
    {
        return _active;
    }
    
    public HexColor getCabinetOverride()
    {
        return _cabinetOverride;
    }

    public HexColor getCompleted()
    {
        return _completed;
    }

    public HexColor getDiscontinued()
    {
        return _discontinued;
    }

    public HexColor getFuture()
    {
        return _future;
    }

    public HexColor getLinked()
    {
        return _linked;
    }

    public HexColor getMARHold()
    {
        return _MARHold;
    }

    public HexColor getOTF()
    {
        return _OTF;
    }

    public HexColor getReadOnly()
    {
        return _readOnly;
    }

    public HexColor getStopActionRequired()
    {
        return _stopActionRequired;
    }


    /**
     * Stores the given reference as it is, null included, and replaces any earlier color; every
     * other setter works the same way.
     */
    public void setActive(HexColor active)
    {
        _active = active;
    }

    public void setCabinetOverride(HexColor cabinetOverride)
    {
        _cabinetOverride = cabinetOverride;
    }

    public void setCompleted(HexColor completed)
    {
        _completed = completed;
    }

    public void setDiscontinued(HexColor discontinued)
    {
        _discontinued = discontinued;
    }

    public void setFuture(HexColor future)
    {
        _future = future;
    }

    public void setLinked(HexColor linked)
    {
        _linked = linked;
    }

    public void setMARHold(HexColor marHold)
    {
        _MARHold = marHold;
    }

    public void setOTF(HexColor otf)
    {
        _OTF = otf;
    }

    public void setReadOnly(HexColor readOnly)
    {
        _readOnly = readOnly;
    }

    public void setStopActionRequired(HexColor stopActionRequired)
    {
        _stopActionRequired = stopActionRequired;
    }

}
