/*
 * Serializable record of the five task list view switches, received in a load response and sent in
 * a save request; any switch left unset defaults to false.
 */
package com.brivitra.haiku.resources.todolist.common;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.HomeHealth.ToDoList.Filters")
final class Filters implements Serializable {
    public boolean ShowThisVisit;
    public boolean ShowMyDiscipline;
    public boolean ShowOverdue;
    public boolean ShowPRN;
    public boolean ShowCompleted;
}
