package com.brivitra.clinical.model.mar;

import com.brivitra.clinical.model.DataRequirement;

import app.command.TransportService;

import java.io.Serializable;

/**
 * A list of whether various immunization fields are {@code Required}, {@code Hidden}, or any other property
 * that may have from the {@link DataRequirement} enum.
 */
@TransportService(transportName = "MARImmFields")
public class ImmFields implements Serializable
{
    /**
     * Every requirement stays null until set, and the getters return that null as it is.
     */
    private DataRequirement _expiration;
    private DataRequirement _lot;
    private DataRequirement _manufacturer;
    private DataRequirement _ndc;
    private DataRequirement _product;
    private DataRequirement _vis;

    /**
     * Gets the expiration field requirement of the field handled.
     */
    public DataRequirement getExpiration() { return _expiration; }

    /**
     * Gets the lot field requirement of the field handled.
     */
    public DataRequirement getLot() { return _lot; }

    /**
     * Gets the manufacturer field requirement of the field handled.
     */
    public DataRequirement getManufacturer() { return _manufacturer; }

    /**
     * Gets the ndc field requirement of the field handled.
     */
    public DataRequirement getNdc() { return _ndc; }

    /**
     * Gets the product field requirement of the field handled.
     */
    public DataRequirement getProduct() { return _product; }

   /**
     * Gets the vis field requirement of the field handled.
     */
    public DataRequirement getVis() { return _vis; }

    /**
     * Gets the requirement associated with the specified imm field type.
     *
     * @param immFieldType The field type.
     * @return The corresponding requirement.
     */
    public DataRequirement getRequirement(ImmFieldType immFieldType) {
        // A null type throws NullPointerException. Every current constant has a case, so None is
        // only returned for a constant added without one. LotNumber reads getLot and NDC reads
        // getNdc.
        switch (immFieldType) {
            case LotNumber:
                return getLot();
            case Manufacturer:
                return getManufacturer();
            case Expiration:
                return getExpiration();
            case NDC:
                return getNdc();
            case Product:
                return getProduct();
            case VIS:
                return getVis();
            default:
                return DataRequirement.None;
        }
    }

    /** Sets the expiration field requirement of the field handled. */
    public void setExpiration(DataRequirement expiration)
    { _expiration = expiration; }

    /** Sets the lot field requirement of the field handled. */
    public void setLot(DataRequirement lot)
    { _lot = lot; }

    /** Sets the manufacturer field requirement of the field handled. */
    public void setManufacturer(DataRequirement manufacturer)
    { _manufacturer = manufacturer; }

    /** Sets the NDC field requirement of the field handled. */
    public void setNdc(DataRequirement ndc)
    { _ndc = ndc; }

    /** Sets the product field requirement of the field handled. */
    public void setProduct(DataRequirement product)
    { _product = product; }

    /** Sets the vis field requirement of the field handled. */
    public void setVis(DataRequirement vis)
    { _vis = vis; }
}
