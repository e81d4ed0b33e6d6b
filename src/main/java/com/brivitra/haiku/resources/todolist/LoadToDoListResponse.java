package com.brivitra.haiku.resources.todolist;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.HomeHealth.ToDoList.LoadToDoListSharedData.Response")
final class LoadToDoListResponse
{
    public String ErrorMessage;
    public GenericCategoryList TaskPriorityCategoryList;
    public GenericCategoryList TaskOutcomeCategoryList;
    public GenericCategoryList TaskCategoryCategoryList;
    public GenericCategoryList TaskStepCategoryList;
}
