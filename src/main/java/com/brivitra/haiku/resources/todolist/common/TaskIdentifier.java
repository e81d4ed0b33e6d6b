/*
 * Identifies one task by its ID and instant; both are passed to the superclass and also kept as
 * public fields.
 */
package com.brivitra.haiku.resources.todolist.common;

import com.brivitra.switchboard.Identifier;

public final class TaskIdentifier extends Identifier {

    public final String TaskID;
    public final String TaskInstant;

    @Override
    public String getURI() {
        // The URI is the class name, so it is the same for every task; only the values given to
        // the superclass differ between tasks.
        return TaskIdentifier.class.getName();
    }

    public TaskIdentifier(String taskID, String taskInstant) {
        super(taskID, taskInstant);
        this.TaskID = taskID;
        this.TaskInstant = taskInstant;
    }

    @Override
    public TaskIdentifier copy() {
        return new TaskIdentifier(this.TaskID, this.TaskInstant);
    }
}
