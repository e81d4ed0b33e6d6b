/*
 * Holds an amount as a lower and an upper bound of a generic numeric type, plus a unit string, and
 * converts between that and text. setAmount parses a string such as "7" or "5-10" through
 * parseBounds, which builds each bound with the amount type's String constructor, then stores the
 * pair through setBounds, which rejects an upper bound below the lower one. getAmount, toString
 * and the static getFormattedNumeric turn the bounds back into text: one number when both bounds
 * are equal, "lower-upper" otherwise. equals compares class, unit and bounds, and hashCode is
 * taken from toString. Subclasses supply getAmountType, which parsing needs.
 */
package com.brivitra.clinical.model.measurables;

import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * N must be a Number so bounds can be turned into doubles and formatted, and Comparable so their
 * order can be checked.
 */
public abstract class AbstractMeasurable<
    N extends Number & Comparable<N>
> implements Measurable<N>, Serializable
{
    public AbstractMeasurable() {}

    /**
     * setAmount and setNullBounds set or clear both bounds together, and a single value is stored
     * as equal lower and upper bounds.
     */
    private N _lowerBound;
    private N _upperBound;
    private String _unit;

    /**
     * Only parsing reads this separator, because formatting always writes "-". The two-argument
     * setAmount changes it, and the new value stays in force for later setAmount calls.
     */
    private String _rangeSeparator = "-";

    //----------------------------------

    public static <N extends Number & Comparable<N>> boolean boundsOutOfOrder(N lower, N upper) {
        // Only a strictly smaller upper bound counts as out of order, so lower 10 and upper 5
        // gives true, while 5 and 5 gives false.
        return upper.compareTo(lower) < 0;
    }

    /**
     * Throws only when exactly one bound is null; both null and both set pass.
     */
    public static void checkBounds(Measurable measurable) {
        if ((measurable.getLowerBound() == null && measurable.getUpperBound() != null)
                || (measurable.getLowerBound() != null && measurable.getUpperBound() == null))
        {
            throw new IllegalArgumentException(
                    "Malformed " + Measurable.class.getName() + " object: must have both bounds defined");
        }
    }

    /**
     * Number.toString switches to E-notation for very large or small doubles, such as 1.0E-5, and
     * BigDecimal writes that out in plain digits. Otherwise at most four decimals are kept, with a dot
     * whatever the default locale is: 1.23456 gives "1.2346" and 0.125 gives "0.125".
     */
    private static String sanitizeScientific(Number n) {

        if (n.toString().toUpperCase().contains("E")) {
            return new BigDecimal(n.toString()).toPlainString();
        }
        final DecimalFormat format = new DecimalFormat(
            "#.####",
            new DecimalFormatSymbols(Locale.US));
        return format.format(n);
    }

    private static String formatNumber(Number n) {
        // Whole values, including large doubles such as 1.0E20 whose toString uses E-notation,
        // take this branch and print as plain integer digits, so 7.0 gives "7".
        if (Math.floor(n.doubleValue()) == n.doubleValue()) {
            DecimalFormat format = new DecimalFormat("#");
            return format.format(n);
        }
        return sanitizeScientific(n);
    }

    /**
     * Returns "" for a null measurable or one with no bounds, and throws IllegalArgumentException
     * through checkBounds when only one bound is set; bounds 2.5 and 5 give "2.5-5".
     */
    public static String getFormattedNumeric(Measurable measurable) {
        if (measurable == null) {
            return "";
        }
        if ((measurable.getLowerBound() == null) && (measurable.getUpperBound() == null)) {
            return "";
        }

        checkBounds(measurable);

        if (!measurable.isRange()) {
            return formatNumber(measurable.getLowerBound());
        }
        else {
            // The separator here is always "-", not _rangeSeparator, so an amount parsed with
            // another separator is written back with "-".
            return formatNumber(measurable.getLowerBound()) + "-" + formatNumber(measurable.getUpperBound());
        }
    }

    //----------------------------------

    @Override
    public boolean equals(Object o) {
        // Requires the exact same class, so two different subclasses with the same unit and bounds
        // are not equal.
        if ((o == null) || !o.getClass().equals(this.getClass())){
            return false;
        }
        @SuppressWarnings("unchecked")
        AbstractMeasurable<N> m = (AbstractMeasurable<N>) o;

        // Units match only when both are null or both are equal strings; otherwise the result is
        // false.
        if ((_unit == null && m.getUnit() != null)
                || (_unit != null && m.getUnit() == null)) {
            return false;
        } else if ((_unit == null && m.getUnit() == null)
                || _unit.equals(m.getUnit())) {

            if (_lowerBound == null && m.getLowerBound() == null
                    && _upperBound == null && m.getUpperBound() == null) {
                return true;
            } else if ((_lowerBound == null && m.getLowerBound() != null)
                    || (_upperBound == null && m.getUpperBound() != null))
            {
                return false;
            }
            else if ((_lowerBound != null && m.getLowerBound() == null)
                    || (_upperBound != null && m.getLowerBound() == null))
            {
                return false;
            }

            // Each bound's own equals decides, so with a type like BigDecimal, 1.0 and 1.00 are
            // unequal.
            return _lowerBound.equals(m.getLowerBound())
                    && _upperBound.equals(m.getUpperBound());
        } else {
            return false;
        }
    }

    @Override
    public final String getAmount() {
        // Unset bounds give null here, while getFormattedNumeric would give "", so callers can
        // tell an unset amount from an empty one.
        if ((_lowerBound == null) && (_upperBound == null)) {
            return null;
        }
        return getFormattedNumeric(this);
    }

    @Override
    @RecordProperty(local = true)
    public final N getLowerBound() {
        return _lowerBound;
    }

    @Override
    public final String getUnit() {
        return _unit;
    }

    @Override
    @RecordProperty(local = true)
    public final N getUpperBound() {
        return _upperBound;
    }

    @Override
    @RecordProperty(local = true)
    public boolean hasAmountInRange(N amount) {
        // Both ends are inclusive, so bounds 5-10 accept 10. The bounds must be set, since
        // compareTo is called on them.
        return (getLowerBound().compareTo(amount) <= 0) && (getUpperBound().compareTo(amount) >= 0);
    }

    @Override
    @RecordProperty(local = true)
    public boolean hasInRange(Measurable<N> measurable) {
        if ((_unit == null && measurable.getUnit() != null)
                || (_unit != null && measurable.getUnit() == null))
        {
            return false;
        }
        else if ( (_unit == null && measurable.getUnit() == null) || _unit.equals(measurable.getUnit()))
        {
            if (_lowerBound == null && measurable.getLowerBound() == null
                    && _upperBound == null && measurable.getUpperBound() == null) {
                return true;
            }
            else if (_lowerBound == null && measurable.getLowerBound() != null || _upperBound == null && measurable.getUpperBound() != null) {
                return false;
            }
            else if (_lowerBound != null && measurable.getLowerBound() == null
                    || _upperBound != null && measurable.getLowerBound() == null) {
                return false;
            }

            else {
                // Containment is checked on double values; with this range 0-100, a range 20-30
                // gives true and 90-110 gives false.
                Double rangeStart = measurable.getLowerBound().doubleValue();
                Double rangeEnd = measurable.getUpperBound().doubleValue();
                Double selfStart = _lowerBound.doubleValue();
                Double selfEnd = _upperBound.doubleValue();

                // the given range must lie entirely within this range
                return rangeStart >= selfStart && rangeEnd <= selfEnd;
            }

        }
        // Reached when both units are set but differ.
        return false;
    }

    @Override
    public int hashCode() {
        // toString is "" whenever a bound or the unit is missing or the unit is empty, so all such
        // objects share one hash, while equal objects always produce the same text.
        final String toString = this.toString();
        return (toString == null) ? 0 : toString.hashCode();
    }

    @Override
    @RecordProperty(local = true)
    public final boolean isRange() {
        // Throws when only one bound is set; gives false when both are null or equal, so 5 and 5
        // gives false and 5 and 8 gives true.
        checkBounds(this);
        return (getLowerBound() != null) && !getLowerBound().equals(getUpperBound());
    }

    //----

    protected final List<N> parseBounds(final String s) {
        // Uses this object's amount type and its current separator.
        return parseBounds(this, s);
    }

    @Override
    public final void setAmount(final String s) {

        // A null or blank string clears both bounds; otherwise the two parsed values go to
        // setBounds, which throws if they are out of order.
        List<N> results = parseBounds(s);

        if (results == null) {
            setNullBounds();
        }
        else if (results.size() == 2) {
            setBounds(results.get(0), results.get(1));
        }
        else {
            throw new IllegalArgumentException("Unknown parse for " + s);
        }
    }

    protected static <N extends Number & Comparable<N>> List<N> parseBounds(AbstractMeasurable<N> subject, final String s) {
        return parseBounds(s, subject.getAmountType(), subject._rangeSeparator);
    }

    /**
     * With Double and "-", "2.5-5" gives [2.5, 5.0], "7" gives [7.0, 7.0], and "1-2-3" throws.
     */
    protected static <N extends Number & Comparable<N>> List<N> parseBounds(final String s, Class<N> amountType, String rangeSeparator) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }

        try {

            // The amount type needs a public constructor taking a String, as Integer, Double and
            // BigDecimal have.
            Constructor<N> constructor = amountType.getConstructor(String.class);
            ArrayList<N> bounds = new ArrayList<N>();

            if (!s.contains(rangeSeparator)) {

                // The same value fills both slots, so isRange later reports it as a single amount.
                N amount = constructor.newInstance(s);
                bounds.add(amount);
                bounds.add(amount);
            }

            else if (s.indexOf(rangeSeparator) != s.lastIndexOf(rangeSeparator)) {

                // This IllegalArgumentException is not among the caught types below, so it reaches
                // the caller unwrapped.
                throw new IllegalArgumentException("Invalid format: " + s);
            }

            else {

                // With " to " as separator, "10 to 20" splits into "10" and "20".
                String lowerBoundString = s.substring(0, s.indexOf(rangeSeparator));
                // Skips the whole separator, whatever its length.
                String upperBoundString = s.substring(s.indexOf(rangeSeparator) + rangeSeparator.length());

                bounds.add(constructor.newInstance(lowerBoundString));
                bounds.add(constructor.newInstance(upperBoundString));
            }

            return bounds;
        }

        catch (NoSuchMethodException e) {
            // Reflection failures, including a constructor rejecting text such as "abc" (which
            // arrives wrapped in InvocationTargetException), reach the caller as an unchecked
            // RuntimeException around the cause.
            throw new RuntimeException(e);
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
        catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    @RecordProperty(local = true)
    public final void setBounds(N lowerBound, N upperBound) {

        // boundsOutOfOrder calls compareTo on the upper bound, so a null upper bound throws
        // NullPointerException; setNullBounds is the way to clear the bounds.
        if (boundsOutOfOrder(lowerBound, upperBound)) {
            throw new IllegalArgumentException("Upper bound must be above or equal to lower bound");
        }

        _lowerBound = lowerBound;
        _upperBound = upperBound;
    }

    /**
     * Clearing both bounds together keeps checkBounds satisfied.
     */
    public final void setNullBounds() {
        _lowerBound = null;
        _upperBound = null;
    }

    @Override
    public void setUnit(String unit) {
        _unit = unit;
    }

    //----

    @Override
    public final String toString() {
        // Text appears only when both bounds and a non-empty unit are set; bounds 5-10 with unit
        // "mg" give "5-10 mg".
        if (_lowerBound == null || _upperBound == null || _unit == null) return "";
        if (_unit.isEmpty()) return "";
        return getFormattedNumeric(this) + " " + _unit;
    }

    //----------------------------------------------------------------

    public final void setAmount(final String s, String rangeSeparator) {
        // The separator is stored before parsing and stays in force for later single-argument
        // setAmount calls on this object.
        _rangeSeparator = rangeSeparator;
        setAmount(s);
    }

}
