/*
 * Holds the five on/off display filters of a task list; a new instance has every flag false, which
 * is what the converter produces when the response has no filters.
 */
package com.brivitra.haiku.resources.todolist.entities;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.resources.annotation.PurgeAfter;
import com.brivitra.switchboard.resources.annotation.RefreshAfter;

@PurgeAfter(-1.0)
@RefreshAfter(-1.0)
public final class FiltersEntity extends Entity {

    public boolean showCompleted;
    public boolean showOverdue;
    public boolean showMyDiscipline;
    public boolean showThisVisit;
    public boolean showPRN;



}
