/*
 * Decides whether a current date lies after an expiration date, with flags that can force a false
 * answer.
 */
package app.isbt;

import java.util.Date;

public class DateUtils2 {
    /**
     * Returns true only when both dates are non-null, no flag forces false, and current is
     * strictly later.
     */
    public static boolean isDateAfter(Date current, Date expiration, boolean hasExpirationTime, boolean hasExpirationDate, boolean expires) {
        if (expiration == null || current == null)
            return false;

        // A date-only expiration (date flag set, time flag clear) always yields false.
        if (hasExpirationDate && !hasExpirationTime)
            return false;

        if (expires)
            return false;

        return (current.after(expiration));
    }
}
