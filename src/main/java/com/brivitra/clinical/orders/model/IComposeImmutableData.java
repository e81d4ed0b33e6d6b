package com.brivitra.clinical.orders.model;

/**
 * Read-only order composition data.
 * 
 */
public interface IComposeImmutableData {
	
	/**
	 * Indicates if the free text box is enabled
	 * @return true if enable, false otherwise
	 */
	boolean getAllowFreeText();

	/**
	 * Indicates the default Rx instructions for this order
	 * @return default Rx instructions or null if no such data is applicable
	 */
	String getDefaultRxInstructions();
	
	/**
	 * Gets the string array of dispense units
	 * @return dispense units
	 */
	String[] getDispenseUnits();
	
	/**
	 * Gets the string array of dose units
	 * @return dose units
	 */
	String[] getDoseUnits();
	
	/**
	 * Gets the frequency warning string.
	 * @return {@code String}
	 */
	String getFrequencyWarning();
}
