/*
 * Extends GenericCategory so that title, value and abbreviation are read and written under the
 * short transport names T, N and A. It adds constructors that reorder their arguments for the
 * parent, a copy method, a null-aware value comparison and a case-insensitive title comparator.
 */
package com.brivitra.model;

import com.brivitra.core.GenericCategory;

import app.command.TransportProperty;
import app.command.TransportService;

import java.util.Comparator;

/** CategoryValue is a <link>GenericCategory</link> whose title, value and abbreviation are mapped to short
 * transport names for serialization.
 */
@TransportService(transportName = "C")
public class CategoryValue extends GenericCategory {
    //region Constructors
    public CategoryValue() {
        super();
    }

    public CategoryValue(String title, String abbreviation, String value) {
        // The parent constructor takes the value first, so the title, abbreviation, value
        // arguments are reordered into value, title, abbreviation.
        super(value, title, abbreviation);
    }

    public CategoryValue(String title, String value) {
        // The title is used as the abbreviation too, so new CategoryValue("Left", "L1") has title
        // and abbreviation "Left" and value "L1".
        this(title, title, value);
    }
    
    /**
     * Copies only the title, abbreviation and value into a new instance.
     */
    public static CategoryValue from(GenericCategory category) {
    	return new CategoryValue(category.getTitle(), category.getAbbreviation(), category.getValue());
    }
    //endregion

    public static class CategoryValueTitleComparator implements Comparator<CategoryValue>
	{
	    @Override
	    public int compare(CategoryValue a, CategoryValue b) {
	      if(a == null || b == null)
	        throw new IllegalArgumentException("Null arguments not allowed");
	      // Two null titles compare equal, and a null title sorts before any non-null one.
	      // Otherwise the lowercased titles are compared, so "apple" sorts before "Banana".
	      return (a.getTitle() == null && b.getTitle() == null) 
	              ? 0 
	              : a.getTitle() == null ? -1 : b.getTitle() == null ? 1 : a.getTitle().toLowerCase().compareTo(b.getTitle().toLowerCase());
	    }
	    
	}    
    
    //region Methods
    public boolean hasSameValue(CategoryValue category) {
    	// A null argument never matches, and two null values count as the same value.
    	if (category == null) 
    		return false;
    	else if (this.getValue() == null)
    		return category.getValue() == null;
    	else
    		return this.getValue().equals(category.getValue());
    }
    //endregion

    //region Deserialization Methods
    @Override
    @TransportProperty(transportName = "T")
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    @TransportProperty(transportName = "N")
    public void setValue(String value) {
        super.setValue(value);
    }

    @Override
    @TransportProperty(transportName = "A")
    public void setAbbreviation(String abbreviation) {
        super.setAbbreviation(abbreviation);
    }

    /**
     * Each getter carries the same transport name as its setter, so a property is written and read
     * under one key.
     */
    @Override
    @TransportProperty(transportName = "T")
    public String getTitle() {
        return super.getTitle();
    }

    @Override
    @TransportProperty(transportName = "N")
    public String getValue() {
        return super.getValue();
    }

    @Override
    @TransportProperty(transportName = "A")
    public String getAbbreviation() {
        return super.getAbbreviation();
    }
    //endregion
}
