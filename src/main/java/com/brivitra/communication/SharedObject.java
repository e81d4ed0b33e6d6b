package com.brivitra.communication;

import java.io.Serializable;

/**
 * Shared objects act as a property that is tied to a specific
 * context in each EpicSettings context tree
 */
public abstract class SharedObject implements Serializable {
	
	/**
	 * Abstract constructor for Shared Object. Fails if the bound context type is null.
	 */
	protected SharedObject() {
		// This calls an overridable method during construction. Subclasses must return their bound
		// type without relying on their own fields, which are not yet initialized.
		if(getBoundContextType() == null) {
			throw new IllegalStateException(
					"Bound context type cannot be null for " + getClass().getName());
		}
	}
	
	/**
	 * This method is called when the shared object is attached to a context
	 * 
	 * Available to override
	 * 
	 * @param settings The settings context that this object is being added to
	 */
	protected void onAttachToContext(final EpicSettings settings) {
		// CURRENT accepts any context; every other type must match the context's type exactly.
		if(getBoundContextType() != ContextType.CURRENT && 
		   settings.getType() != getBoundContextType()) {
			
			throw new IllegalStateException(
					getClass().getName() + " requires context type " + 
					getBoundContextType() + ", attached to " + settings.getType());
		}
	}
	
	/**
	 * Returns the context that the shared object requires in order to
	 * function properly.
	 * 
	 * @return The child-most context that the Shared Object to be attached to. Cannot be null.
	 */
	public abstract ContextType getBoundContextType();


	/**
	 * Returns if the shared object is transient and is removed by
	 * EpicSettings.removeTransientSharedObjects
	 */
	public boolean isTransient() {
		// Defaults to true, so removeTransientSharedObjects drops the object unless a subclass
		// overrides this.
		return true;
	}
}
