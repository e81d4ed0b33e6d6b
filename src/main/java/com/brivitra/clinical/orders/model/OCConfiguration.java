package com.brivitra.clinical.orders.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Describes which order items a configuration shows, how it updates an order, and which alerts it
 * suppresses.
 */
public interface OCConfiguration {

	boolean isDiscrete();

	boolean isFreeText();

	/**
	 * @return An ordered list of OCItems for the given values.
	 */
	List<OCItemType> getItems(UpdateOrderObject orderUpdateObject);

	/**
	 * @return Object that changes something about the order for this
	 *         configuration.
	 *
	 * @see OrderUpdater
	 */
	OrderUpdater getConfigurationOrderUpdater();

	/**
	 * May return null. In OCConfigurationType, only FreeText supplies a map.
	 */
	Map<OCItemType, Serializable> getUpdateMap();

	boolean getAlertIsSuppressedForType(OCItemType alertType);

	boolean isSuppressSig();

}
