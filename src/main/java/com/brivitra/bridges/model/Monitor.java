/*
 * Carries one monitor's ID, name and interface count as strings, with plain getters and setters,
 * and orders instances by ID.
 */
package com.brivitra.bridges.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.EDI.Mobile.MonitorObject")
public class Monitor implements Comparable<Monitor>, Serializable{
    private String _ID;
    private String _interfaceCount;
    private String _name;

    public String getID(){
        return _ID;
    }

    public String getInterfaceCount(){
        return _interfaceCount;
    }

    public String getName(){
        return _name;
    }

    public void setID(String id){
        _ID = id;
    }

    public void setInterfaceCount(String count){
        _interfaceCount = count;
    }

    public void setName(String name){
        _name = name;
    }

    @Override
    public int compareTo(Monitor other) {

        // IDs are compared as strings, so "10" precedes "2". A null other gives 0, and a null ID
        // throws.
        int compareValue = 0;
        if(other != null){
            compareValue = _ID.compareTo(other.getID());
        }
        return compareValue;
    }
}
