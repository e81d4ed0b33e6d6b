/*
 * Category entry of title, value and abbreviation; GenericCategoryList groups these into its List
 * and Deactivated lists.
 */
package com.brivitra.haiku.resources.careplan;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@Exposed(1) @RecordClass(name = "Epic.Mobile.GenericCategory")
final class GenericCategory implements Serializable {
	public String Title;
	public String Value;
	public String Abbreviation;
}
