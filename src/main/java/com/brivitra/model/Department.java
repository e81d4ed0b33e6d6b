/*
 * A serializable bean holding a department's id, identity type, name, address, phone, unit type,
 * primary flag and profile id. It has plain getters and setters with no validation or derived
 * values.
 */
package com.brivitra.model;

import java.io.Serializable;

public class Department implements Serializable {

    private String _id;
    private String _identityType;
    private String _name;
    private String _address;
    private String _phone;
    private String _unitType;
    /**
     * A plain int with no range check; getPrimary returns whatever setPrimary stored, and it is 0
     * until set.
     */
    private int _primary;
    private String _profileId;
    
    public Department()
    {
    }
    
    
    /**
     * Sets only the name, address and phone. The id, identity type, unit type and profile id stay
     * null, and primary stays 0.
     */
    public Department(String name, String address, String phone)
    {
        this._name = name;
        this._address = address;
        this._phone = phone;
        
    }
    
    public String getAddress()
    {
        return _address;
    }
    public String getId()
    {
        return _id;
    }
    public String getIdentityType()
    {
        return _identityType;
    }
    public String getName()
    {
        return _name;
    }
    public String getPhone()
    {
        return _phone;
    }
    public int getPrimary()
    {
        return _primary;
    }
    public String getProfileId()
    {
        return _profileId;
    }
    public String getUnitType()
    {
        return _unitType;
    }
    public void setAddress(String address)
    {
        this._address = address;
    }
    
    public void setId(String id)
    {
        this._id = id;
    }
    
    public void setIdentityType(String identityType)
    {
        this._identityType = identityType;
    }
    
    public void setName(String name)
    {
        this._name = name;
    }
    
    public void setPhone(String phone)
    {
        this._phone = phone;
    }
    
    public void setPrimary(int primary)
    {
        this._primary = primary;
    }
    
    public void setProfileId(String profileId)
    {
        this._profileId = profileId;
    }
    
    public void setUnitType(String unitType)
    {
        this._unitType = unitType;
    }
    
}
