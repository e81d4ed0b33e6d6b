/*
 * Holds int resource ids as constants: four assigned literally in a static block, and two taken
 * from R.plurals entries.
 */
package com.brivitra.inbasket;

import com.brivitra.haiku.android.R;

/**
 * Static resource "ints" for R in static
 */
public final class InBasketResourceIds {
    public static final int firstId;
    public static final int secondId;
    public static final int thirdId;
    public static final int fourthId;


    static {
        // Literal values don't follow changes to the generated R class.
        firstId = 2131755014;
        secondId = 2131755019;
        thirdId = 2131755020;
        fourthId = 2131755021;
    }

    public static final int ViewerSummaryNotNotified = R.plurals.viewer_summary_not_notified;
    public static final int attachmentCount = R.plurals.attachment_count;
}
