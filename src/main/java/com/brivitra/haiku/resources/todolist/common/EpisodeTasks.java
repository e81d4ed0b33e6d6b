/*
 * Serializable record for one episode in a load response: its ID, its name and the task records
 * that belong to it.
 */
package com.brivitra.haiku.resources.todolist.common;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;
import java.util.List;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.HomeHealth.ToDoList.EpisodeTasks")
final class EpisodeTasks implements Serializable {
    public String EpisodeID;
    public String EpisodeName;
    public List<ToDoTask> Tasks;
}
