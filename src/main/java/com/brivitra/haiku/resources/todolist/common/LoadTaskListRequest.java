/*
 * Request record for loading the care plan task list, filled by
 * CarePlanTaskListRepository.getAction with the encounter's patient ID and DAT.
 */
package com.brivitra.haiku.resources.todolist.common;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.HomeHealth.ToDoList.LoadCarePlanTaskList.Request")
final class LoadTaskListRequest implements Serializable {
    public String PatientID;
    public String PatientDAT;
}
