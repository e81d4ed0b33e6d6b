package com.brivitra.haiku.resources.todolist;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.HomeHealth.ToDoList.LoadToDoListSharedData.Request")
final class LoadToDoListRequest
{
    public String PatientID;
    public String PatientDAT;
}
