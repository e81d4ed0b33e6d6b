/*
 * Carries one order's dose, rate, timing and scan parameters as identifier arguments, built
 * through two constructors that both end in the list-based one. The map constructor splits scan
 * parameters into parallel key and value lists, which the list constructor copies; copy rebuilds
 * the identifier with copied ingredients, and getURI returns a fixed path that
 * BPAIngredientIdentifier extends.
 */
package com.brivitra.haiku.resources.bpa;

import com.brivitra.switchboard.Identifier;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public final class OrderParamInfoIdentifier extends Identifier {

	public final String orderID;
	public final String erxID;
	public final boolean isTempOrder;
	public final String calculatedAdminDose;
	public final String calculatedAdminDoseUnit;
	public final String dose;
	public final String doseUnit;
	public final String frequencyID;
	public final String route;
	public final Date startDate;
	public final Date endDate;
	public final String volume;
	public final String rate;
	public final String rateUnit;
	public final Date instantAdministered;
	public final String lineNumber;
	public final String adminAction;
	public final Date originalDueInstant;
	public final List<BPAIngredientIdentifier> ingredients;
	/**
	 * Keys and values are parallel: the value at each index belongs to the key at the same index.
	 */
	public final List<String> BPAScanParametersKeys;
	public final List<Integer> BPAScanParametersValues;

	@Override
	public OrderParamInfoIdentifier copy() {
		// Ingredients are copied one by one, so a null ingredients list throws here; the Date
		// fields are passed on as the same objects.
		List<BPAIngredientIdentifier> paramInfoIds = new ArrayList<>();
		for (BPAIngredientIdentifier ingredientId : ingredients) {
			paramInfoIds.add(ingredientId.copy());
		}
		// Arguments follow the constructor's order, in which the scan lists come before
		// originalDueInstant, not the field order.
		return new OrderParamInfoIdentifier(
				orderID,
				erxID,
				isTempOrder,
				calculatedAdminDose,
				calculatedAdminDoseUnit,
				dose,
				doseUnit,
				frequencyID,
				route,
				startDate,
				endDate,
				volume,
				rate,
				rateUnit,
				instantAdministered,
				lineNumber,
				adminAction,
				BPAScanParametersKeys,
				BPAScanParametersValues,
				originalDueInstant,
				paramInfoIds
		);
	}

	/**
	 * Public constructor for when LinkedHashMap BPAScanParameters is provided.
	 */
	public OrderParamInfoIdentifier(
			String orderID,
			String erxID,
			boolean isTempOrder,
			String calculatedAdminDose,
			String calculatedAdminDoseUnit,
			String dose,
			String doseUnit,
			String frequency,
			String route,
			Date startDate,
			Date endDate,
			String volume,
			String rate,
			String rateUnit,
			Date instantAdministered,
			String lineNumber,
			String adminAction,
			LinkedHashMap<String, Integer> BPAScanParameters,
			Date originalDueInstant,
			List<BPAIngredientIdentifier> ingredients
	) {
		// A LinkedHashMap iterates in insertion order, so keySet and values line up; a map of "a"
		// to 1 then "b" to 2 becomes keys [a, b] and values [1, 2].
		this(orderID, erxID, isTempOrder, calculatedAdminDose, calculatedAdminDoseUnit, dose, doseUnit, frequency, route, startDate,
				endDate, volume, rate, rateUnit, instantAdministered, lineNumber, adminAction, new ArrayList<String>(BPAScanParameters.keySet()),
				new ArrayList<Integer>(BPAScanParameters.values()), originalDueInstant, ingredients);
	}

	public OrderParamInfoIdentifier(
			String orderID,
			String erxID,
			boolean isTempOrder,
			String calculatedAdminDose,
			String calculatedAdminDoseUnit,
			String dose,
			String doseUnit,
			String frequency,
			String route,
			Date startDate,
			Date endDate,
			String volume,
			String rate,
			String rateUnit,
			Date instantAdministered,
			String lineNumber,
			String adminAction,
			List<String> BPAScanParametersKeys,
			List<Integer> BPAScanParametersValues,
			Date originalDueInstant,
			List<BPAIngredientIdentifier> ingredients
	) {
		// The superclass receives the caller's scan lists, while the fields below hold copies.
		super(orderID, erxID, isTempOrder, calculatedAdminDose, calculatedAdminDoseUnit, dose, doseUnit, frequency, route, startDate,
				endDate, volume, rate, rateUnit, instantAdministered, lineNumber, adminAction, BPAScanParametersKeys,
				BPAScanParametersValues, ingredients);
		this.orderID = orderID;
		this.erxID = erxID;
		this.isTempOrder = isTempOrder;
		this.calculatedAdminDose = calculatedAdminDose;
		this.calculatedAdminDoseUnit = calculatedAdminDoseUnit;
		this.dose = dose;
		this.doseUnit = doseUnit;
		// The frequency argument is stored as frequencyID.
		this.frequencyID = frequency;
		this.route = route;
		this.startDate = startDate;
		this.endDate = endDate;
		this.volume = volume;
		this.rate = rate;
		this.rateUnit = rateUnit;
		this.instantAdministered = instantAdministered;
		this.lineNumber = lineNumber;
		this.adminAction = adminAction;
		this.originalDueInstant = originalDueInstant;
		this.ingredients = ingredients;
		// Copying detaches these fields from later changes to the caller's lists and makes a null
		// list throw.
		this.BPAScanParametersKeys = new ArrayList<>(BPAScanParametersKeys);
		this.BPAScanParametersValues = new ArrayList<>(BPAScanParametersValues);
	}

	@Override
	public String getURI() {
		// Fixed path with no order data in it; BPAIngredientIdentifier appends /ingredient to it.
		return "activity/mar/bpa/params/orderparams";
	}

}
