package com.brivitra.haiku.resources.todolist.entities;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.resources.annotation.PurgeAfter;
import com.brivitra.switchboard.resources.annotation.RefreshAfter;

import java.util.List;

@PurgeAfter(-1.0)
@RefreshAfter(-1.0)
public final class ToDoTaskEntity extends Entity {

    public String taskId;
    public String displayName;
    public String priority;
    public String outcome;
    public String dueDate;
    public String completedDate;
    public List<String> comment;
    public String responsibleUser;
    public boolean userHasProperDiscipline;
    public String toolTipDetails;
    public boolean PRN;
    public String taskInstant;
    public String problem;
    public String goal;
    public String intervention;
    public String frequency;
    public String discipline;
    public boolean thisVisit;
    public boolean dirty;
    public String previousState;
    public List<String> description;
    public boolean thisVisitCompleted;
    /**
     * indexOfTask compares this against other tasks' taskInstant to find the task's earlier entry.
     */
    public String previousInstant;
    public boolean hideDueTime;


}
