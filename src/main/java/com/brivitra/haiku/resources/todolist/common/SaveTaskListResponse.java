/*
 * Save response record: an error message that is copied onto the entity, and the updated tasks,
 * each of which replaces its match in every episode.
 */
package com.brivitra.haiku.resources.todolist.common;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;
import java.util.List;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.HomeHealth.ToDoList.SaveCarePlanTaskList.Response")
final class SaveTaskListResponse implements Serializable {
    public String ErrorMessage;
    public List<ToDoTask> UpdatedTasks;
}
