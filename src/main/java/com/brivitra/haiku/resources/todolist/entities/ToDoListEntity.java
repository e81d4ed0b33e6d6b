/*
 * Holds an error message together with four GenericCategoryListEntity values, one each for task
 * categories, outcomes, priorities and steps.
 */
package com.brivitra.haiku.resources.todolist.entities;

import com.brivitra.haiku.resources.common.entity.GenericCategoryListEntity;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.resources.annotation.PurgeAfter;
import com.brivitra.switchboard.resources.annotation.RefreshAfter;

@PurgeAfter(-1.0)
@RefreshAfter(-1.0)
public final class ToDoListEntity extends Entity {

    public String errorMessage;

    public GenericCategoryListEntity taskCategories;
    public GenericCategoryListEntity taskOutcomes;
    public GenericCategoryListEntity taskPriorities;
    public GenericCategoryListEntity taskSteps;



}
