package com.brivitra.haiku.resources.todolist.common;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;
import java.util.List;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.HomeHealth.ToDoList.LoadCarePlanTaskList.Response")
final class LoadTaskListResponse implements Serializable {
    public String ErrorTitle;
    public String ErrorMessage;
    public Filters Filters;
    public List<EpisodeTasks> EpisodeTasks;
}
