package com.brivitra.patientmanagement.listing;

import com.brivitra.patientmanagement.patientlist.model.QuickTask;

import kotlin.jvm.internal.Intrinsics;

public final class TaskItem extends ListItem
{

    private final QuickTask task;

    public final QuickTask getTask() {
        return this.task;
    }

    /**
     * Only title is passed to ListItem; task is stored as given.
     */
    public TaskItem(String title, QuickTask task) {
        super(title);
        Intrinsics.checkNotNullParameter(title, "title");
        this.task = task;
    }
}
