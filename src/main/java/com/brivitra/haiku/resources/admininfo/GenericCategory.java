/*
 * Wire record of title, value and abbreviation, used for type of service, activity type and
 * override reasons.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.GenericCategoryEntity")
final class GenericCategory
{
	public String Title;
	public String Value;
	public String Abbreviation;
}
