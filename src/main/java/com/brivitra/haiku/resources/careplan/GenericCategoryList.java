/*
 * Pair of GenericCategory lists, List and Deactivated; the care plan load response carries one
 * pair per priority, outcome, progress and variance code set.
 */
package com.brivitra.haiku.resources.careplan;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;
import java.util.List;

@Exposed(1) @RecordClass(name = "Epic.Mobile.GenericCategoryList")
final class GenericCategoryList implements Serializable {
	public List<GenericCategory> List;
	public List<GenericCategory> Deactivated;
}
