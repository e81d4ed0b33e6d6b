/*
 * Wire record for a category value as number and title, used as the demographics type in Address
 * and Phone.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Chronicles.CategoryValueNumberAndTitle")
final class CategoryValueNumberAndTitle
{
	public String Number;
	public String Title;
}
