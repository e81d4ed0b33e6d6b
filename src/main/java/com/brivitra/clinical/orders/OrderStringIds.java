/*
 * Exposes Android resource ids for the order screens as static int constants, so string and plural
 * lookups can name these fields instead of R directly.
 */
package com.brivitra.clinical.orders;

import com.brivitra.haiku.android.R;

public final class OrderStringIds {
	/**
	 * These three ids are plain int literals rather than R references, so they keep their values
	 * when R is regenerated, while the fields below follow it.
	 */
	public static final int orderString7F100007 = 2131755015;
	public static final int orderString7F100008 = 2131755016;
	public static final int orderString7F100014 = 2131755028;

    /**
     * Plural ids such as this one and diagnosesNeedingCalculator need a quantity when looked up,
     * for example through Resources.getQuantityString, unlike the R.string ids.
     */
    public static final int associationCount = R.plurals.association_count;
    public static final int callInRequired = R.string.call_in_required;
    public static final int composeOrderTitle = R.string.compose_order_title;
    public static final int diagnosesNeedingCalculator = R.plurals.diagnoses_needing_calculator;
    /**
     * Duration strings come as count forms for days, weeks and months, and as fixed one-unit forms
     * for a day, a month and a year; no field holds a count of years.
     */
    public static final int durationDays = R.string.duration_days;
    public static final int durationMonths = R.string.duration_months;
    public static final int durationOneDay = R.string.duration_one_day;
    public static final int durationOneMonth = R.string.duration_one_month;
    public static final int durationOneYear = R.string.duration_one_year;
    public static final int durationWeeks = R.string.duration_weeks;
    public static final int exitConfirmation = R.string.exit_confirmation;
    public static final int formularyCopay = R.string.formulary_copay;
    public static final int formularyCoverage = R.string.formulary_coverage;
    public static final int haikuCallInOnly = R.string.haiku_call_in_only;
    public static final int ok = R.string.ok;
    public static final int missingRequiredItems = R.string.missing_required_items;
    public static final int noUnitsFound = R.string.no_units_found;
    public static final int previousSig = R.string.previous_sig;
    public static final int refillOther = R.string.refill_other;
    public static final int sign = R.string.sign;
    public static final int updatingOrder = R.string.updating_order;
}
