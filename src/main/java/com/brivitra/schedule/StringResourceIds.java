/*
 * Fixed string resource identifiers, plus aliases to the generated hours and minutes plural
 * resources.
 */
package com.brivitra.schedule;

public final class StringResourceIds {
    public static final int stringIdA = 2131755018;
    public static final int stringIdB = 2131755023;
    public static final int stringIdC = 2131755024;
    public static final int hours = R.plurals.hours;
    public static final int minutes = R.plurals.minutes;
}
