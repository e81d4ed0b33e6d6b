/*
 * Gives each advisory action a fixed integer code, and fromValue maps a code back to its constant.
 */
package com.brivitra.haiku.resources.bpa;

import java.util.HashMap;
import java.util.Map;

public enum  BPAAction {
	
	EnterDx(7),

	EnterOrder(18),

	FileDocFlowsheets(22),

	SignOrder(23),

	MedicationAdministration(31),

	AcceptMARAdministration(53),

	TravelUpdate(92);
	
	private int value;

	private BPAAction(int value) {
		this.value = value;
	}

	/**
	 * Filled once by the static block from values(); fromValue(23) returns SignOrder and an
	 * unknown code returns null.
	 */
	private static final Map<Integer, BPAAction> MAP = new HashMap<Integer, BPAAction>();

	static {
		for (BPAAction bpaAction : BPAAction.values()) {
			MAP.put(bpaAction.value, bpaAction);
		}
	}

	public static BPAAction fromValue(int value) {
		return MAP.get(value);
	}

	public int getValue() {
		return value;
	}
}
