package com.brivitra.haiku.resources.todolist.entities;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.resources.annotation.PurgeAfter;
import com.brivitra.switchboard.resources.annotation.RefreshAfter;

import java.util.List;

@PurgeAfter(-1.0)
@RefreshAfter(-1.0)
public final class EpisodeTasksEntity extends Entity {

    public String episodeID;
    public String episodeName;

    public List<ToDoTaskEntity> tasks;


    /**
     * Derived from episodeID alone, so episodes sharing an ID hash alike whatever their name or
     * tasks.
     */
    @Override
    public int hashCode() {
        return episodeID.hashCode();
    }
}
