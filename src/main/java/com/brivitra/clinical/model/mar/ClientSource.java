package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

/** Tells us the client from which the scan was delivered */
public enum ClientSource implements ValueHolder<Integer>
{
    NoSource (0),
    HyperspaceVB (1),
    RemoteClient (2),
    RoverWM (3),
    RoverIOS (4),
    RoverAndroid (5),
    ExternalDenmark (6),
    BCAWeb (7),
    HyperspaceWeb (8);
    
    /**
     * The integer code is what getValue returns. Codes are dense from 0 to 8, and 0 stands for no
     * source. Keep existing numbers when adding a client.
     */
    private final int _value;
    
    // <editor-fold defaultstate="collapsed" desc="Constructor">
    private ClientSource(int value)
    {
        _value = value;
    }
    // </editor-fold>
    
    @Override
    public Integer getValue()
    {
        return _value;
    }
    
}
