/*
 * Turns a Measurable into display text of the form "amount unit", optionally followed by "×
 * quantity". Number formatting and the range separator come from a LocaleFormatting instance
 * instead of AbstractMeasurable's fixed format. Both getLocalization variants and
 * getDetailedLocalization go through localizedString. It returns "" unless both bounds and a
 * non-empty unit are present, and uses getFormattedNumeric for the numeric part.
 */
package com.brivitra.clinical.model.measurables;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.model.localizer.ILocalizer;

/**
 Formats measurables for display using locale-aware number formatting.
 */
public class MeasurableLocalizer implements ILocalizer<Measurable> {

    private final LocaleFormatting _epicLocalizer;

    public MeasurableLocalizer(LocaleFormatting epicLocalizer) {
        super();
        this._epicLocalizer = epicLocalizer;
    }

    private String formatNumber(Number n) {
        // The value is converted to double first, so a BigDecimal amount keeps only double
        // precision.
        return this._epicLocalizer.formatDecimal(n.doubleValue(), true, 4);
    }

    public static String getDisplayTextForMeasurable(Measurable measurable, LocaleFormatting epicLocalizer) {
        // Builds a new localizer on each call, so there is no state between calls.
        return new MeasurableLocalizer(epicLocalizer).getLocalization(measurable);
    }

    private String localizedString(Measurable measurable, int quantity) {
        if ((measurable == null)
                || (measurable.getLowerBound() == null)
                    || (measurable.getUpperBound() == null)
                    || (measurable.getUnit() == null))
        {
            return "";
        }

        // an empty unit yields no display text
        if (measurable.getUnit().isEmpty()) { return ""; }

        else {
            String numericPart = getFormattedNumeric(measurable);
            // Quantities of 0 and 1 get no suffix; quantity 3 with bounds 5-10 and unit "mg" gives
            // "5-10 mg × 3".
            if (quantity > 1) {
                return String.format("%s %s " + "\u00D7" + " %s", numericPart, measurable.getUnit(), quantity);
            }
            else {
                return String.format("%s %s", numericPart, measurable.getUnit());
            }
        }
    }

    //----------------------------------------------------------------

    public String getFormattedNumeric(Measurable measurable) {
        if ((measurable.getLowerBound() == null) && (measurable.getUpperBound() == null)) {
            return "";
        }

        try {
            AbstractMeasurable.checkBounds(measurable);
        }
        catch (IllegalArgumentException e) {
            // When only one bound is set, the exception's message is returned as the text instead
            // of being thrown; localizedString never reaches this, because it requires both bounds
            // first.
            return e.getMessage();
        }

        if (!measurable.isRange()) {
            return formatNumber(measurable.getLowerBound());
        }
        else {
            // The locale's range separator is used here, unlike the fixed "-" in
            // AbstractMeasurable.
            String rangeSep = this._epicLocalizer.getRangeSeparator();
            return formatNumber(measurable.getLowerBound()) + rangeSep + formatNumber(measurable.getUpperBound());
        }
    }

    //---------------------------------------------
    // INTERFACE
    //---------------------------------------------

    @Override
    public String getDetailedLocalization(Measurable object) {
        return this.getLocalization(object);
    }

    @Override
    public String getLocalization(Measurable object) {
        return localizedString(object, 0);
    }

    /**
     Appends the quantity to the localization when it is greater than one.
     */
    public String getLocalization(Measurable object, int quantity) {
        // Zero and negative quantities fall back to the plain localization, and quantity 1 gives
        // the same text as well.
        if (quantity > 0) {
            return localizedString(object, quantity);
        }
        else {
            return this.getLocalization(object);
        }
    }
}
