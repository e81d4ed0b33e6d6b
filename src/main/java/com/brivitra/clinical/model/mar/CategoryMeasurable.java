/*
 * Models a measurable whose amount is a Double and whose unit is a CategoryValue rather than a
 * free string. The string setUnit always throws. setUnit(CategoryValue) stores the category and
 * passes its title, or an empty string for null, to the parent's string unit. The constructors
 * copy another measurable, optionally dividing its bounds, or take an amount and a category.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.clinical.model.measurables.AbstractMeasurable;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.model.CategoryValue;

import java.io.Serializable;
import java.util.List;

public class CategoryMeasurable extends AbstractMeasurable<Double> implements Serializable {
    private CategoryValue _categoryUnit;

    public CategoryMeasurable() {
    }

    /**
     * An empty bounds string counts as valid. Otherwise the string is parsed against a throwaway
     * instance. A parse exception, a null result or anything other than exactly two values is
     * invalid, and two values pass only when boundsOutOfOrder reports false.
     */
    public static boolean hasValidBounds(String lowAndHighBounds) {
        List parsedBounds;
        if (!StringUtilsKt.isEmptyString(lowAndHighBounds)) {
            try {
                parsedBounds = parseBounds(new CategoryMeasurable(), lowAndHighBounds);
            } catch (RuntimeException e) {
                return false;
            }

            if (parsedBounds == null) {
                return false;
            } else if (parsedBounds.size() != 2) {
                return false;
            } else {
                return !boundsOutOfOrder((Double)parsedBounds.get(0), (Double)parsedBounds.get(1));
            }
        } else {
            return true;
        }
    }

    @Override
    @Deprecated
    public final void setUnit(String unit) {
        // Always throws, so a unit can be set only through the CategoryValue overload.
        throw new UnsupportedOperationException("Don't set string units");
    }

    @Override
    @RecordProperty(
            local = true
    )
    public final Class<Double> getAmountType() {
        return Double.class;
    }

    public final CategoryValue getCategoryUnit() {
        return this._categoryUnit;
    }

    public final void setUnit(CategoryValue categoryUnit) {
        this._categoryUnit = categoryUnit;
        super.setUnit(categoryUnit != null ? categoryUnit.getTitle() : "");
    }

    public CategoryMeasurable(CategoryMeasurable measurable) {
        this(measurable.getAmount(), measurable.getCategoryUnit());
    }

    /**
     * A divisor of 0 or 1 keeps the copied bounds; any other divisor divides both in double
     * arithmetic. For example, bounds 10 and 20 with divisor 4 become 2.5 and 5.0.
     */
    public CategoryMeasurable(CategoryMeasurable measurable, int divisor) {
        this(measurable);
        if (divisor != 0 && divisor != 1) {
            double lowerBound = this.getLowerBound().doubleValue() / (double)divisor;
            double highBound = this.getUpperBound().doubleValue() / (double)divisor;
            this.setBounds(lowerBound, highBound);
        }

    }

    /**
     * An amount of "-", with or without surrounding spaces, is stored as an empty amount. Any
     * other amount, including null, is stored as given.
     */
    public CategoryMeasurable(String amount, CategoryValue unit) {
        if (amount != null && amount.trim().equals("-")) {
            this.setAmount("");
        } else {
            this.setAmount(amount);
        }

        this.setUnit(unit);
    }
}
