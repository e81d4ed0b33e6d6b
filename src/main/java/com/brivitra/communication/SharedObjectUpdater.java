/*
 * Callback that updateSharedObjectsOfType applies to each matching shared object.
 */
package com.brivitra.communication;

public interface SharedObjectUpdater <T extends SharedObject> {
	public void apply(T sharedObject);
}
