/*
 * Serializable record for one care plan task as it travels in load and save messages. It carries
 * the task's identity as TaskID and TaskInstant, its previous instant and state, its due and
 * completed dates, its care-plan text, its discipline and responsible user, and its display flags.
 * The repository sends a task only when the dirty flag on its entity is set, and any boolean left
 * absent defaults to false.
 */
package com.brivitra.haiku.resources.todolist.common;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;
import java.util.List;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.HomeHealth.ToDoList.Task")
final class ToDoTask implements Serializable {
    public String TaskID;
    public String TaskInstant;
    public String PreviousInstant;
    public String PreviousState;
    public String DueDate;
    public String DisplayName;
    public String Priority;
    public String Problem;
    public String Goal;
    public String Intervention;
    public String Outcome;
    public List<String> Description;
    public String CompletedDate;
    public String Discipline;
    public String ResponsibleUser;
    public boolean Dirty;
    public boolean ThisVisitCompleted;
    public List<String> Comment;
    public boolean HideDueTime;
    public boolean ThisVisit;
    public boolean UserHasProperDiscipline;
    public boolean PRN;
    public String Frequency;
    public String ToolTipDetails;
}
