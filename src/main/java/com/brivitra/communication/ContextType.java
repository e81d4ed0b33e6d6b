package com.brivitra.communication;

/**
 * Enum representing the types of contexts used in EpicSettings
 */
public enum ContextType {
	/**
	 * The base level context, the root of the hierarchy.
	 */
	ROOT,
	
	/**
	 * Context that is specific to the Department.
	 */
	DEPARTMENT,
	
	/**
	 * Context that is specific to a patient.
	 */
	PATIENT,
	
	/**
	 * Context that is specific to a sync.
	 */
	SYNC,
	
	/**
	 * Context that is bound to the current context type of the 
	 * current EpicSettings context
	 */
	CURRENT;
}
