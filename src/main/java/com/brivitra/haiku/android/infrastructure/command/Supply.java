/*
 * Models a supply item from the supply search, extending Record with manufacturer, latex, item
 * type, inventory location and authorization data. Several getters replace nulls: the display name
 * and record ID come back as empty strings and the inventory locations as an empty list, and the
 * one-time-supply checks rely on this. A supply with no record ID counts as one-time. The nested
 * Manufacturer formats its name and catalog number for display through getManufacturerString.
 */
package com.brivitra.haiku.android.infrastructure.command;

import android.text.TextUtils;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.Record;

import java.io.Serializable;
import java.util.ArrayList;

@RecordClass(name = "Epic.Mobile.Supplies.Supply")
public final class Supply extends Record implements Serializable
{
    /**
     * Either field may be null, and toString handles each combination.
     */
    @RecordClass(name = "Epic.Mobile.Supplies.Manufacturer")
    public static final class Manufacturer implements Serializable
    {
        private String _catalogNumber;
        private String _name;

        public String getCatalogNumber()
        {
            return _catalogNumber;
        }

        public String getName()
        {
            return _name;
        }

        public void setCatalogNumber(String catalogNumber)
        {
            this._catalogNumber = catalogNumber;
        }

        public void setName(String name)
        {
            this._name = name;
        }

        @Override
        public String toString()
        {
            //The string should contain both the name and the catalog number if both are available ex. "Name (catalog number)"
            //If only the name or catalog number is available only that should be included in the ouput string.
            if (TextUtils.isEmpty(getName()) && TextUtils.isEmpty(getCatalogNumber()))
            {
                // Also covers both fields being null, so toString never returns null.
                return "";
            }
            else if (TextUtils.isEmpty(getName()) || TextUtils.isEmpty(getCatalogNumber()))
            {
                // With an empty name and catalog number G-12 this returns G-12; TextUtils.isEmpty
                // treats null and the empty string alike.
                return TextUtils.isEmpty(getName()) ? getCatalogNumber() : getName();
            }
            else
            {
                // Both present: name Gauze and catalog number G-12 give Gauze (G-12).
                return String.format("%s (%s)", getName(), getCatalogNumber());
            }
        }
    }

    private Manufacturer _manufacturer;
    private boolean _isLatexProduct;
    private String _itemType; //The type of item being recorded.
    private ArrayList<Record> _inventoryLocations; //All the inventory locations associated with the supply.
    private Record _defaultInventoryLocation; //The default or preferred location associated with the supply.
    private boolean _authorizedInPatientLocation; //Indicates if the supply is authorized in the patient's assigned location.
    /**
     * Defaults to false and is changed only by setIsCreatedFromPrimaryBarcode.
     */
    private boolean _createdFromPrimaryBarcode;

    public Record getDefaultInventoryLocation()
    {
        return _defaultInventoryLocation;
    }

    @Override
    public String getDisplayName()
    {
        // Replaces a null display name with an empty string, which lets
        // isOneTimeSupplyWithEmptyName call trim without a null check.
        return super.getDisplayName() == null ? "" : super.getDisplayName();
    }

    public ArrayList<Record> getInventoryLocations()
    {
        // When the field is null, this returns a fresh empty list that is not stored, so adding to
        // it reaches the supply only if a list was set beforehand.
        return _inventoryLocations == null ? new ArrayList<Record>() : _inventoryLocations;
    }

    public boolean getIsLatexProduct()
    {
        return _isLatexProduct;
    }

    public String getItemType()
    {
        return _itemType;
    }

    public Manufacturer getManufacturer()
    {
        return _manufacturer;
    }

    @RecordProperty(local = true)
    public String getManufacturerString()
    {
        // Empty string when no manufacturer is set, otherwise the result of Manufacturer.toString.
        return _manufacturer != null ? _manufacturer.toString() : "";
    }

    @Override
    public String getRecordID()
    {
        // Turns null into an empty string, so isOneTimeSupply treats null and empty IDs the same
        // way.
        return super.getRecordID() == null ? "" : super.getRecordID();
    }

    public boolean isAuthorizedInPatientLocation()
    {
        return _authorizedInPatientLocation;
    }

    @RecordProperty(local = true)
    public boolean isCreatedFromPrimaryBarcode()
    {
        return _createdFromPrimaryBarcode;
    }

    @RecordProperty(local = true)
    public boolean isOneTimeSupply()
    {
        // True for a null or empty record ID; any non-empty ID, even a single space, makes it
        // false.
        return TextUtils.isEmpty(getRecordID());
    }

    @RecordProperty(local = true)
    public boolean isOneTimeSupplyWithEmptyName()
    {
        // Trims first, so a one-time supply whose name is only spaces also counts as having an
        // empty name.
        return isOneTimeSupply() && TextUtils.isEmpty(getDisplayName().trim());
    }

    public void setAuthorizedInPatientLocation(final boolean authorizedInPatientLocation)
    {
        _authorizedInPatientLocation = authorizedInPatientLocation;
    }

    public void setDefaultInventoryLocation(final Record defaultInventoryLocation)
    {
        this._defaultInventoryLocation = defaultInventoryLocation;
    }

    public void setInventoryLocations(final ArrayList<Record> inventoryLocations)
    {
        // Stores the reference as given; passing null makes getInventoryLocations return a fresh
        // empty list again.
        this._inventoryLocations = inventoryLocations;
    }

    @RecordProperty(local = true)
    public void setIsCreatedFromPrimaryBarcode(boolean isCreatedFromPrimaryBarcode)
    {
        _createdFromPrimaryBarcode = isCreatedFromPrimaryBarcode;
    }

    public void setIsLatexProduct(final boolean isLatexProduct)
    {
        this._isLatexProduct = isLatexProduct;
    }

    public void setItemType(final String itemType)
    {
        this._itemType = itemType;
    }

    public void setManufacturer(final Manufacturer manufacturer)
    {
        this._manufacturer = manufacturer;
    }
}
