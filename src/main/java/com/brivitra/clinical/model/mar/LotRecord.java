/*
 * Holds one immunization lot and presents it as an IImmunizationCategory. Both interface methods
 * build their text with the same private helper: the lot number, a bracketed VFC label from
 * resources when the lot is flagged, and the storage unit on a second line. getName uses the list
 * form and getTrueValue the labelled form. Every other member is a plain accessor.
 */
package com.brivitra.clinical.model.mar;

import android.content.Context;

import app.command.TransportService;
import com.brivitra.clinical.model.R;
import com.brivitra.model.CategoryValue;

import java.io.Serializable;
import java.util.Date;

@TransportService(transportName = "MARLotRecord")
public class LotRecord implements Serializable, IImmunizationCategory {
    private int _available;
    private String _NDCCode;
    private String _NDCInternalID;
    private Date _expiration;
    private String _immId;
    private String _immName;
    private String _lotNumber;
    private String _lotNumberId;
    private CategoryValue _manufacturer;
    private String _product;
    private String _storageUnit;
    private String _storageUnitID;

    /**
     * Defaults to false, so a lot that was never flagged shows the bare lot number.
     */
    private boolean _isVFC = false;

    /**
     * Appends the bracketed label only when flagged, and the storage line only for a non-empty
     * storage unit. Example: lot A12, flagged, unit Fridge 2 and list true gives A12, a space, the
     * bracketed label, then a second line reading - Fridge 2. A null lot number becomes the text
     * null through string concatenation.
     */
    private String getFullDisplayString(Context ctx, boolean list) {
        String nameDisplay;
        String vfcLabel = getIsVFC() ? " [" + ctx.getString(R.string.VFC_label) + "]": "";
        String storageUnitLabel = "";
        nameDisplay =  getLotNumber() + vfcLabel;     //appends the VFC_label to the lot number if it is a VFC product
        if(getStorageUnit()!=null && !getStorageUnit().isEmpty()) {
            if(list){
                // List form: a newline, then a dash and the unit.
                storageUnitLabel = storageUnitLabel + "\n" + " - " + getStorageUnit();
            } else {
                // Value form: a newline, then the storage-unit label from resources, a space and
                // the unit.
                storageUnitLabel = storageUnitLabel + "\n" + ctx.getString(R.string.storage_unit_label) + " " + getStorageUnit();
            }
        }
        nameDisplay = nameDisplay + storageUnitLabel;
        return nameDisplay;
    }

    public int getAvailable() {
        return _available;
    }

    public Date getExpiration() {
        return _expiration;
    }


    public String getImmId() {
        return _immId;
    }

    public String getImmName() {
        return _immName;
    }

    public boolean getIsVFC() {
        return _isVFC;
    }

    public String getLotNumber() {
        return _lotNumber;
    }

    public String getLotNumberId() {
        return _lotNumberId;
    }

    public CategoryValue getManufacturer() {
        return _manufacturer;
    }

    public String getNDCCode() {
        return _NDCCode;
    }

    public String getNDCInternalID() {
        return _NDCInternalID;
    }

    //
    // IImmunizationCategory implementation
    //
    @Override
    public String getName(Context ctx) {
        // The list form, with a dash before the storage unit.
        return getFullDisplayString(ctx,true);
    }

    public String getProduct() {
        return _product;
    }

    public String getStorageUnit() {
        return _storageUnit;
    }

    public String getStorageUnitID() {
        return _storageUnitID;
    }

    @Override
    public String getTrueValue(Context ctx) {
        // The labelled form, with the storage-unit label before the unit.
        return getFullDisplayString(ctx,false);
    }

    //
    // Methods
    //
    public void setAvailable(int value) {
        _available = value;
    }

    public void setExpiration(Date value) {
        _expiration = value;
    }

    public void setImmId(String value) {
        _immId = value;
    }

    public void setImmName(String value) {
        _immName = value;
    }

    public void setIsVFC(boolean value) {
        _isVFC = value;
    }

    public void setLotNumber(String value) {
        _lotNumber = value;
    }

    public void setLotNumberId(String value) {
        _lotNumberId = value;
    }

    public void setManufacturer(CategoryValue value) {
        _manufacturer = value;
    }

    public void setNDCCode(String value) {
        _NDCCode = value;
    }

    public void setNDCInternalID(String value) {
        _NDCInternalID = value;
    }

    public void setProduct(String value) {
        _product = value;
    }

    public void setStorageUnit(String value) {
        _storageUnit = value;
    }

    public void setStorageUnitID(String value) {
        _storageUnitID = value;
    }
}
