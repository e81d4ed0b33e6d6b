/*
 * Copies every AddRows response field into a new AddRowsEntity one to one, with no conversion or
 * null checks. Because these are plain reference assignments, the entity's fields point at the
 * same objects the response holds.
 */
package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.haiku.resources.flowsheets.AddRowsEntity;
import com.brivitra.switchboard.support.Function;

public class AddRowsResponseMapper implements Function<AddRowsResponse, AddRowsEntity>
{
    /**
     * Holds no state, so this one instance serves every call from AddRowsCommand.
     */
    public static final AddRowsResponseMapper INSTANCE = new AddRowsResponseMapper();

    public AddRowsResponseMapper() { }

    @Override
    public AddRowsEntity apply(AddRowsResponse model)
    {
        AddRowsEntity entity = new AddRowsEntity();

        entity.addedRowIds = model.AddedRowIds;
        entity.extraRowsAdded = model.ExtraRowsAdded;
        entity.duplicateRowsAndGroups = model.DuplicateRowsAndGroups;
        entity.failedToAddRowsAndGroups = model.FailedToAddRowsAndGroups;
        entity.completedAddedRowsAndGroups = model.CompletedAddedRowsAndGroups;
        entity.addedRowNames = model.AddedRowNames;
        entity.completedAddedRowsAndGroupsNames = model.CompletedAddedRowsAndGroupsNames;

        return entity;
    }
}
