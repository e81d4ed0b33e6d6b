package com.brivitra.core;

import java.io.Serializable;

/**
 * An interface that exposes the basic objects needed to perform searches.
 */
public interface SearchableItem extends Serializable
{
	/**
	 * Identifies the underlying identifier for comparisons.
	 * @return Gets an identifier unique within the INI namespace.
	 */
	public String getSearchableItemID();
    
    /**
     * Looks up the namespace for disambiguation.
     * @see GenericCategory
     * @return The namespace this object lives in, if relevant (or null)
     */
    public String getSearchableItemINI();
    
    /**
     * Retrieves the subtitle identitying the object and providing context or
     * perhaps selection clarification.
     * @see GenericCategory
     * @see Record
     * @return Getter for subtitle, if available (or null)
     */
    public String getSearchableItemSubtitle();
    
    /**
     * A generic getter to be implemented in a descendent class to provide the
     * user visible title for the object
     * @see GenericCategory
     * @see Record
     * @return The user visible title for the object
     */
    public String getSearchableItemTitle();
    
    /**
     * Classes implementing this class should follow the standard contract on equals.
     * @param obj  The object against which equality with this object will be tested.
     * @return Whether or not the object is equal to this one.
     */
    @Override
    public boolean equals(Object obj);
    
}
