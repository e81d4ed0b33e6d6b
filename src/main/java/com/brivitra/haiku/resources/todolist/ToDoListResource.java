package com.brivitra.haiku.resources.todolist;

import com.brivitra.haiku.resources.todolist.entities.ToDoListEntity;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

import app.offline.annotations.Offline;
import app.offline.controller.OfflineResourceController;

@Offline()
@IdentifierType(ToDoListIdentifier.class)
public class ToDoListResource extends OfflineResourceController<ToDoListIdentifier, ToDoListEntity>
{
}
