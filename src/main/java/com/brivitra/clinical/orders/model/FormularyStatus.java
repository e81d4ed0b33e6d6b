/*
 * Lists medication formulary statuses. statusFromString turns a tab-separated string with a
 * leading numeric code into one of these values.
 */
package com.brivitra.clinical.orders.model;

/**
 * Medication formulary status
 *
 */
public enum FormularyStatus {
    
    /**
     * No formulary status
     */
    None,
    
    Covered,
    NotCovered,
    Limited,
    Unknown;

	/**
	 * Parses the text before the first tab as an integer: "1\t..." gives Limited, 0 gives Covered,
	 * 2 gives NotCovered and any other number gives Unknown. Null or non-numeric input is caught
	 * and gives Unknown, and None is never returned.
	 */
	public static FormularyStatus statusFromString(String fomularyString) {
		
		try {
			int formularyStatus = Integer.valueOf(fomularyString.split("\t")[0]);

			switch (formularyStatus) {
			case 0:
				return Covered;
			case 1:
				return Limited;
			case 2:
				return NotCovered;
			default:
				return FormularyStatus.Unknown;
			}
			
		} catch (Exception ignored) {
			return FormularyStatus.Unknown;
		}
		
	}
}
