package com.brivitra.core;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An object that represents a category of information (sort of like an
 * enumeration). The value is the programmatic referrent.
 * 
 */
@RecordClass(name = "Epic.Mobile.GenericCategory")
public class GenericCategory implements Serializable, SearchableItem
{
	private String             _value;
	private String             _title;
	private String             _abbreviation;
	
	/**
	 * Convenience method for safe String comparisons including nulls
	 */
	private boolean areEqual(String string1, String string2) {
		// Two nulls are equal. A non-null string never equals null.
		return (string1 == null && string2 == null) || ( string1 != null && string1.equals(string2));
	}
	
	/**
	 * An object that represents a category of information (sort of like an
	 * enumeration). The value is the programmatic referrent.
	 */
	public GenericCategory(){}

	public GenericCategory(String value, String title, String abbr)
	{
		_value = value;
		_title = title;
		_abbreviation = abbr;
	}


	/**
	 * Creates a &quot;GenericCategory&quot; object based on a pseudo-serialized
	 * string received from the server.
	 * 
	 * @param s
	 *            The serialized string from the server.
	 * @return A category based on the content in <code>s</code>.
	 */
	static public GenericCategory createCategoryFromServerString(String s)
	{
		// Trailing empty fields are kept, so "Male^male^" gives an empty abbreviation. Any input
		// with fewer than three fields throws ArrayIndexOutOfBoundsException, and fields after the
		// third are ignored. "Male^male^M" gives value "Male",
		// title "male", abbreviation "M".
		String[] parts = s.split("\\^", -1);//By escaping the '^' we force it to not be parsed as special in the regular expression
		GenericCategory category = new GenericCategory(parts[0], parts[1], parts[2]);
		return category;
	}

	/**
	 * Converts an array of strings found or known to the server to a set of
	 * category objects.
	 * 
	 * @param categories
	 *            An array of strings found on the server that have
	 *            IDs, followed by a carat, followed by a localizable name,
	 *            followed by an abbreviation. Example:
	 *            <code>Male^male^M</code>
	 * @return An array of catgories.
	 */
	static public GenericCategory[] createCategoryArrayFromServerStringArray(String[] categories)
	{
		// A null array throws. One malformed entry aborts the whole conversion. Output keeps input
		// order.
		ArrayList<GenericCategory> cats = new ArrayList<GenericCategory>(categories.length);
		for (String category : categories)
		{
			GenericCategory cat = GenericCategory.createCategoryFromServerString(category);
			cats.add(cat);
		}
		GenericCategory[] categoriesReturn = new GenericCategory[cats.size()];
		cats.toArray(categoriesReturn);
		return categoriesReturn;
	}
		
	/**
	 * Converts a SearchableItem to a GenericCategory by copying its ID, title
	 * and subtitle.
	 * 
	 * @param item The object to copy
	 * 
	 * @return A GenericCategory and copy of item.
	 */
	static public GenericCategory fromSearchableItem(SearchableItem item) {
		// The item's ID becomes the value and its subtitle becomes the abbreviation.
		return new GenericCategory(item.getSearchableItemID(),
								   item.getSearchableItemTitle(),
								   item.getSearchableItemSubtitle());
	}
		
	/**
	 * Convenience method to convert the categories of the form "12" to 12.  Sort of an implicit conversion.
	 * 
	 * @param category A GenericCategory that may be cast to an int.
	 */
	static public int getIntValue(GenericCategory category)
	{
		// An empty value gives 0 and "12" gives 12. A null value throws NullPointerException, and
		// non-numeric text throws NumberFormatException.
		return category.getValue().isEmpty()?0:Integer.parseInt(category.getValue());
	}
	
	
	/**
	 * Two values are considered equal iff they have the same value member
	 * 
	 * @param o
	 *            The object to be tested for equality
	 */
	@Override
	public boolean equals(Object o)
	{
		// Equality compares only the value. Title and abbreviation are ignored.
		if (!(o instanceof GenericCategory)) 
		{
			return false;
		}
		
		if (this == o)
		{
			return true;
		}

		GenericCategory category = (GenericCategory) o;
		return areEqual(getValue(), category.getValue());
	}

	public String getAbbreviation()
	{
		return _abbreviation;
	}

	
	/**
	 * To be a valid SearchableItem, a GenericCategory identified by value
	 * @see SearchableItem
	 */
	@Override
	public String getSearchableItemID() {
		return getValue();
	}


	/**
	 * Searchable GenericCategories have no INI
	 * @see SearchableItem
	 */
	@Override
	public String getSearchableItemINI() {
		return null;
	}

	/**
	 * Searchable GenericCategories identify themselves by abbreviation
	 * @see SearchableItem
	 */
	@Override
	public String getSearchableItemSubtitle() {
		return getAbbreviation();
	}

	/**
	 * Searchable GenericCategories identify themselves by title
	 * @see SearchableItem
	 */
	@Override
	public String getSearchableItemTitle() {
		return getTitle();
	}

	public String getTitle()
	{
		return _title;
	}

	public String getValue()
	{
		return _value;
	}

	/**
	 * GenericCategory hash-codes are derived from the value, matching equals.
	 *
	 * @return The hash-code of the object
	 */
	@Override
	public int hashCode()
	{
		// Uses only the value, since equality compares only the value. A null value gives zero.
		int result = 0;
		if (getValue() != null)
		{
			result = 31 * result + getValue().hashCode();
		}
		return result;
	}

	/**
	 * Determine whether this category is "none"
	 * 
	 * @return True if the value of this category is not meaningful
	 */
	final public boolean isNoneCategory()
	{
		// A null or empty value both count as none.
		return this._value == null || this._value.length() == 0;
	}

	/**
	 * A corresponding setter to {@link com.brivitra.core.GenericCategory#getAbbreviation()}
	 *
	 * @param abbr Value for abbreviation.
	 */
	public void setAbbreviation(String abbr)
	{
		_abbreviation = abbr;
	}

	public void setTitle(String title)
	{
		_title = title;
	}

	public void setValue(String value)
	{
		_value = value;
	}

	/**
	 * A string-building method to convert the values in this category into a
	 * server-translatable string.
	 * 
	 * @return A server compatible string.
	 */
	public String toServerTranslateableString()
	{
		// Writes title, abbreviation and value in that order, which is not the value-first order
		// createCategoryFromServerString reads. A null abbreviation becomes empty; a null title or
		// value is written as "null". Example: title "male", no abbreviation, value "Male" gives
		// "male^^Male".
		StringBuilder string = new StringBuilder();

		string.append(_title).append("^");
		string.append(_abbreviation == null ? "" : _abbreviation);
		string.append("^");
		string.append(_value);

		return string.toString();
	}

	/**
	 * @return The title, or the value if the title is empty
	 */
	@Override
	public String toString()
	{
	    // A null or empty title falls back to the value, which may itself be null.
	    return this._title != null && !this._title.equals("") ? this._title : this._value;
	}
}
