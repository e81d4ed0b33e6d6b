package com.brivitra.haiku.resources.todolist.common;

import com.brivitra.haiku.resources.todolist.entities.ToDoTaskListEntity;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

import app.offline.annotations.Offline;
import app.offline.controller.OfflineResourceController;

/*
* Represents a to-do list that the user can access throughout an encounter.
* Used for Home Health workflow.
*/
@Offline()
@IdentifierType(CarePlanTaskListIdentifier.class)
public class CarePlanTaskListResource extends OfflineResourceController<CarePlanTaskListIdentifier, ToDoTaskListEntity> {
}
