package com.brivitra.clinical.model.mar;

import com.brivitra.clinical.model.R;
import com.brivitra.util.ValueHolder;

import app.command.TransportService;

/** Defines types of immunization fields */
@TransportService(transportName = "MARImmFieldType")
public enum ImmFieldType implements ValueHolder<Integer>
{
    /** Depicts Lot Number field */
    LotNumber(10),

    /** Depicts NDC field */
    NDC(11),

    /** Depicts Expiration field */
    Expiration(12),

    /** Depicts Manufacturer field */
    Manufacturer(13),

    /** Depicts Product field */
    Product(14),

    /** Depicts VIS field */
    VIS(15);

    /**
     * Values run 10 to 15.
     */
    private int _value;

    /**
     * Initializes the object.
     * 
     * @param value
     *            The embedded integer value.
     */
    ImmFieldType(int value)
    { _value = value; }

    /**
     * Looks up the title based on field type.
     * @param fieldType The field that a title is desired for
     * @return Returns the corresponding string id for the title label on the data entry screen
     */
    public static int fieldTitleForFieldType(ImmFieldType fieldType)
    {
        // A null fieldType throws NullPointerException. The result is an Android string resource
        // id. Every current constant has a case, so the exception is only reached by a constant
        // added without a label here.
        switch (fieldType)
        {
            case LotNumber:
                return R.string.lot_number_label;
            case NDC:
                return R.string.ndc_label;
            case Expiration:
                return R.string.expiration_date_label;
            case Manufacturer:
                return R.string.manufacturer_label;
            case Product:
                return R.string.product_label;
            case VIS:
                return R.string.vis_date_label;
            default:
                throw new IllegalArgumentException("Unknown field");
        }
    }


    @Override
    public Integer getValue()
    {
        return _value;
    }
}
