/*
 * Holds one encounter's task list as produced by the converter: error text, tasks grouped by
 * episode, and the active filters.
 */
package com.brivitra.haiku.resources.todolist.entities;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.IndexType;
import com.brivitra.switchboard.annotations.Index;
import com.brivitra.switchboard.resources.annotation.PurgeAfter;
import com.brivitra.switchboard.resources.annotation.RefreshAfter;

import java.util.List;

@PurgeAfter(-1.0)
@RefreshAfter(-1.0)
public final class ToDoTaskListEntity extends Entity {

    /**
     * Indexed by encounter; the converter copies this value from its constructor argument.
     */
    @Index(IndexType.Encounter)
    public EncounterIdentifier encounter;

    public String errorMessage;
    public String errorTitle;

    /**
     * The converter does not fill this list, so it stays null there.
     */
    public List<ToDoTaskEntity> updatedTasks;
    public List<EpisodeTasksEntity> episodeTasks;
    public FiltersEntity filters;

}
