/*
 * Save request record; CarePlanTaskListRepository fills Tasks with only the dirty tasks from all
 * episodes and leaves Tasks and Filters null when it is given no content.
 */
package com.brivitra.haiku.resources.todolist.common;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;
import java.util.List;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.HomeHealth.ToDoList.SaveCarePlanTaskList.Request")
final class SaveTaskListRequest implements Serializable {
    public String PatientID;
    public String PatientDAT;
    public List<ToDoTask> Tasks;
    public Filters Filters;
}
