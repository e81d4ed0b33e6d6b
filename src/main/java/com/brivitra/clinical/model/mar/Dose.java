package com.brivitra.clinical.model.mar;

import com.brivitra.model.CategoryValue;

/**
 * A dose, which contains an amount and a {@link CategoryValue}.
 */
public class Dose extends CategoryMeasurable {

    //////////////////////////////////////////////////////////////////////
    // MARK: - Constructors

    public Dose() {
        // Adds no state of its own. All amount and unit handling lives in CategoryMeasurable.
        super();
    }

    /**
     * @param other the [Dose] to copy
     */
    public Dose(Dose other) {
        // Copy behavior comes entirely from the CategoryMeasurable copy constructor.
        super(other);
    }

    /**
     * @param amount a [String] representing the amount of the dose
     * @param unit a [CategoryValue] representing the units of the dose
     */
    public Dose(String amount, CategoryValue unit) {
        super(amount, unit);
    }

}
