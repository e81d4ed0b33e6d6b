/*
 * Serializable record for one category entry: a display title, a stored value and an abbreviation.
 */
package com.brivitra.haiku.resources.todolist;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.GenericCategory")
final class GenericCategory
{
    public String Title;
    public String Value;
    public String Abbreviation;
}
