/*
 * Defines five fixed order configurations. Each one pairs an ordered list of item types, a set of
 * client-disabled items, discrete and free-text flags, and an updater that moves an order into
 * that configuration. Some also carry an update map and a set of suppressed alert types. All
 * constants pass through the seven-argument constructor, which wraps the collections as
 * unmodifiable and keeps null for an absent map or set; the accessors return those stored values.
 * Each updater returns false when the order is already in its target state, and true after
 * changing it.
 */
package com.brivitra.clinical.orders.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Enum of values that represent the configuration types of order
 * configurations.
 *
 * @see OCConfiguration
 */
public enum OCConfigurationType implements OCConfiguration {
	/**
	 * Discrete with no disabled items. Its updater acts only on a free-text order, clearing the
	 * dose weight type and turning free text off.
	 */
	DefaultDiscrete(Arrays.asList(OCItemType.Dose, OCItemType.Route,
		OCItemType.Frequency, OCItemType.Duration, OCItemType.Instructions,
		OCItemType.Dispense, OCItemType.Refill, OCItemType.DAW,
		OCItemType.Comments, OCItemType.OrderClass),
		EnumSet.<OCItemType> noneOf(OCItemType.class),
		true,
		false,
		new AbstractOrderUpdater() {

			@Override
			public boolean update(UpdateOrderObject orderUpdateObject) {

				if (! orderUpdateObject.getFreeText()) {
					return false;
				}
				orderUpdateObject.setDoseWeightType("");
				orderUpdateObject.setFreeText(false);

				return true;
			}
		}),
	/**
	 * Same as DefaultDiscrete except that Duration is missing from the item list; its updater body
	 * is identical.
	 */
	OnceFrequency(Arrays.asList(OCItemType.Dose, OCItemType.Route,
		OCItemType.Frequency, /* No duration here */
		OCItemType.Instructions, OCItemType.Dispense, OCItemType.Refill,
		OCItemType.DAW, OCItemType.Comments, OCItemType.OrderClass),
		EnumSet.<OCItemType> noneOf(OCItemType.class),
		true,
		false,
		new AbstractOrderUpdater() {

			@Override
			public boolean update(UpdateOrderObject orderUpdateObject) {

				if (! orderUpdateObject.getFreeText()) {
					return false;
				}
				orderUpdateObject.setDoseWeightType("");
				orderUpdateObject.setFreeText(false);

				return true;
			}
		}),
	/**
	 * The only constant flagged free text, and the only one built with an update map.
	 */
	FreeText(
		Arrays.asList( /* No dose, frequency, route, duration */
		OCItemType.Instructions, OCItemType.Dispense, OCItemType.Refill,
		OCItemType.DAW, OCItemType.Comments, OCItemType.OrderClass),
		EnumSet.<OCItemType> noneOf(OCItemType.class),
		false,
		true,
		new AbstractOrderUpdater() {

			@Override
			public boolean update(UpdateOrderObject orderUpdateObject) {

				// Returns false only when the order is already free text and dose, dose unit,
				// frequency ID, route and days all equal empty strings. A null in any of them
				// fails the list comparison, so the fields get cleared again.
				if (Arrays.asList(
					orderUpdateObject.getDose(),
					orderUpdateObject.getDoseUnit(),
					orderUpdateObject.getFrequencyID(),
					orderUpdateObject.getRoute(),
					orderUpdateObject.getDays()).equals(
				    Arrays.asList("", "", "", "", ""))
					&& orderUpdateObject.getFreeText()) {
					return false;
				}
				orderUpdateObject.setDose("");
				orderUpdateObject.setDoseUnit("");
				orderUpdateObject.setDoseWeightType("");
				// Frequency is cleared to null, while the other fields are cleared to empty
				// strings.
				orderUpdateObject.setFrequency(null);
				orderUpdateObject.setRoute("");
				orderUpdateObject.setDays("");
				orderUpdateObject.setFreeText(true);

				return true;
			}

			@Override
			public boolean getSwitchToFreeText() {

				return false;
			}
		},
		new HashMap<OCItemType, Serializable>() {
			{
				// Instance initializer of an anonymous HashMap subclass; each listed item type
				// maps to null. The constructor then wraps the map as unmodifiable.
				put(OCItemType.Dose, null);
				put(OCItemType.WeightTypeInfo, null);
				put(OCItemType.Frequency, null);
				put(OCItemType.Route, null);
				put(OCItemType.Duration, null);
			}
		}, EnumSet.of(OCItemType.Dose, OCItemType.Frequency,
			OCItemType.Route)),
	/**
	 * Neither discrete nor free text. Instructions and DAW are client disabled, and Dose,
	 * WeightTypeInfo, Frequency and Route alerts are suppressed.
	 */
	SuppressSig(Arrays.asList( /*
		 * No dose, wti, frequency, route. Added suppress sig flag.
		 */
		OCItemType.Instructions, OCItemType.Duration, OCItemType.Dispense,
		OCItemType.Refill, OCItemType.DAW, OCItemType.Comments,
		OCItemType.OrderClass),
		EnumSet.of(OCItemType.Instructions, OCItemType.DAW),
		false,
		false,
		new AbstractOrderUpdater() {

			@Override
			public boolean update(UpdateOrderObject orderUpdateObject) {

				if (orderUpdateObject.getSuppressSig()) {
					return false;
				}
				// Only the suppress-sig flag changes; dose, route and the other order fields keep
				// their values.
				orderUpdateObject.setSuppressSig(true);

				return true;
			}
		},
		null,
		EnumSet.of(OCItemType.Dose, OCItemType.WeightTypeInfo,
			OCItemType.Frequency, OCItemType.Route)),
	/**
	 * Differs from SuppressSig only by leaving Duration out of the item list.
	 */
	SuppressSigNoDuration(Arrays.asList( /*
		 * No dose, wti, frequency, route, duration. Added suppress sig flag.
		 */
		OCItemType.Instructions,/* No duration here */
		OCItemType.Dispense, OCItemType.Refill, OCItemType.DAW,
		OCItemType.Comments, OCItemType.OrderClass),
		EnumSet.of(OCItemType.Instructions, OCItemType.DAW),
		false,
		false,
		new AbstractOrderUpdater() {

			@Override
			public boolean update(UpdateOrderObject orderUpdateObject) {

				if (orderUpdateObject.getSuppressSig()) {
					return false;
				}
				orderUpdateObject.setSuppressSig(true);

				return true;
			}
		},
		null,
		EnumSet.of(OCItemType.Dose, OCItemType.WeightTypeInfo,
			OCItemType.Frequency, OCItemType.Route));

	private final boolean isDiscrete;
	private final boolean isFreeText;
	private final OrderUpdater _postOrderUpdater;
	private final List<OCItemType> _items;
	private final Set<OCItemType> _disabledTypes;
	private final Map<OCItemType, Serializable> _updateMap;
	private final Set<OCItemType> _suppressedWarningTypes;


	/**
	 * The second set becomes the client-disabled items read by isItemClientDisabled.
	 */
	private OCConfigurationType(List<OCItemType> items,
	    Set<OCItemType> disabledTypes,
	    boolean isDiscrete,
	    boolean isFreeText,
	    OrderUpdater orderUpdater) {
		// Passes null for the update map and the suppressed warnings. For DefaultDiscrete and
		// OnceFrequency, getUpdateMap therefore returns null and getAlertIsSuppressedForType
		// returns false for every type.
		this(items, disabledTypes, isDiscrete, isFreeText, orderUpdater, null, null);
	}


	private OCConfigurationType(List<OCItemType> items,
	    Set<OCItemType> disabledTypes,
	    boolean isDiscrete,
	    boolean isFreeText,
	    OrderUpdater orderUpdater,
			Map<OCItemType, Serializable> updateMap,
			Set<OCItemType> suppressedWarnings) {
		// The unmodifiable wrappers stop callers of getItems and the disabled-item check from
		// changing a constant's collections. A null items list or disabled set would make these
		// calls throw.
		this._items = Collections.unmodifiableList(items);
		this._disabledTypes = Collections.unmodifiableSet(disabledTypes);
		this._postOrderUpdater = orderUpdater;
		if (updateMap != null) {
			this._updateMap = Collections.unmodifiableMap(updateMap);
		} else {
			this._updateMap = null;
		}
		if (suppressedWarnings != null) {
			this._suppressedWarningTypes = Collections.unmodifiableSet(
				suppressedWarnings);
		} else {
			this._suppressedWarningTypes = null;
		}
		this.isDiscrete = isDiscrete;
		this.isFreeText = isFreeText;
	}


	/**
	 * Adds Instructions only for a free-text configuration whose essential set names Frequency,
	 * Dose, WeightTypeInfo or Route. Example: FreeText with {Dose} gives {Instructions}, while
	 * SuppressSig with {Dose}, or any constant with a null set, gives an empty set.
	 */
	public Set<OCItemType> getAdditionalRequiredItems(Set<OCItemType> freeTextEssential) {
		Set<OCItemType> types = new HashSet<OCItemType>();
		if (isFreeText() && freeTextEssential != null && (
			freeTextEssential.contains(OCItemType.Frequency)
			|| freeTextEssential.contains(OCItemType.Dose)
			|| freeTextEssential.contains(OCItemType.WeightTypeInfo)
			|| freeTextEssential.contains(OCItemType.Route))) {
			types.add(OCItemType.Instructions);
		}

		return Collections.unmodifiableSet(types);
	}

	@Override
	public boolean getAlertIsSuppressedForType(OCItemType alertType) {
		// The null check is needed because DefaultDiscrete and OnceFrequency store no suppressed
		// set.
		return this._suppressedWarningTypes != null && this._suppressedWarningTypes.contains(alertType);
	}

	@Override
	public OrderUpdater getConfigurationOrderUpdater() {
		return this._postOrderUpdater;
	}

	@Override
	public List<OCItemType> getItems(UpdateOrderObject orderUpdateObject) {
		// The order object is ignored, so every call returns the same list for a given constant.
		return this._items;
	}

	@Override
	public Map<OCItemType, Serializable> getUpdateMap() {
		return this._updateMap;
	}

	@Override
	public boolean isDiscrete() {
		return this.isDiscrete;
	}

	@Override
	public boolean isFreeText() {
		return this.isFreeText;
	}

	public boolean isItemClientDisabled(OCItemType item) {
		return this._disabledTypes.contains(item);
	}

	@Override
	public boolean isSuppressSig() {
		// Identity comparison is enough because each enum constant is a single instance.
		return (this == SuppressSig) || (this == SuppressSigNoDuration);
	}

}
