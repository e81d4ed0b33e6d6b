/*
 * Holds a DAW flag and a locked flag for an order. createLegacyDAW builds an item from the flag
 * alone, and the copy constructor duplicates another item.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.OrderEntry.DAWDisplayItem")
public final class DAWDisplayItem implements Serializable {
    private boolean _DAW;
    
    private boolean _locked;
    
    public DAWDisplayItem() {
    	
    }
    
    @RecordProperty(local = true)
    public static DAWDisplayItem createLegacyDAW(boolean daw) {

        DAWDisplayItem dawItem = new DAWDisplayItem();

        dawItem._DAW = daw;
        dawItem._locked = false;

        return dawItem;
    }
        
    public boolean getDAW() {
        return _DAW;
    }

    public boolean getLocked() {
        return _locked;
    }
    
    public void setDAW(boolean DAW) {
        _DAW = DAW;
    }
    
    public void setLocked(boolean locked) {
        _locked = locked;
    }
     
    /**
     * Copies both flags through the other item's getters and this item's setters, so the two items
     * do not share state afterwards.
     */
    public DAWDisplayItem(DAWDisplayItem other) {
    	
        this.setDAW(other.getDAW());
        this.setLocked(other.getLocked());
        
    }
}
