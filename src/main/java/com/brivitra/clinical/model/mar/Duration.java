package com.brivitra.clinical.model.mar;

import com.brivitra.model.CategoryValue;

/**
 * The amount is held as a String, so nothing here parses or checks it as a number.
 */
public class Duration extends CategoryMeasurable
{
    /** Constructor */
    public Duration() { super(); }

    /**
     * Constructs this object as a copy of another.
     * 
     * @param source
     *            The object to copy.
     */
    public Duration(Duration source)
    { super(source); }

    /**
     * Constructs this object from an amount and a unit.
     * 
     * @param amount
     *            The amount.
     * @param unit
     *            The unit type.
     */
    public Duration(String amount, CategoryValue unit)
    {
        // The amount and unit go to the base constructor and are then assigned again through the
        // setters.
        super(amount, unit);
        setAmount(amount);
        setUnit(unit);
    }
}
