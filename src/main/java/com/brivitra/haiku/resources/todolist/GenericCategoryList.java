package com.brivitra.haiku.resources.todolist;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.GenericCategoryList")
final class GenericCategoryList {
    public GenericCategory[] Deactivated;
    public GenericCategory[] List;
}
