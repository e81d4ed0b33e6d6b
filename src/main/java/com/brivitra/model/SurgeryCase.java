/*
 * Exposes the OR case identifier of any type that implements it.
 */
package com.brivitra.model;

public interface SurgeryCase {
	public String getORCaseID();
}
