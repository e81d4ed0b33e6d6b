package com.brivitra.haiku.resources.todolist;

import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.haiku.resources.common.entity.GenericCategoryListEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.todolist.entities.ToDoListEntity;
import com.brivitra.switchboard.support.Function;

import java.util.ArrayList;

public class ToDoListResponseMapper implements Function<LoadToDoListResponse, ToDoListEntity> {
    public ToDoListResponseMapper(ToDoListIdentifier identifier)
    {
        EncounterIdentifier encounterIdentifier = identifier.EncounterIdentifier;
    }

    /**
     * A null list returns an entity whose deactivated and list fields are left unset rather than
     * set to empty lists.
     */
    private GenericCategoryListEntity toCategoryListEntity(GenericCategoryList list)
    {
        GenericCategoryListEntity entity = new GenericCategoryListEntity();

        if (list == null)
        {
            return entity;
        }

        entity.deactivated = new ArrayList<>();
        entity.list = new ArrayList<>();

        // Both arrays are iterated directly, so Deactivated and List must be non-null whenever the
        // list itself is non-null.
        for (GenericCategory category : list.Deactivated) {
            GenericCategoryEntity generic = new GenericCategoryEntity();
            generic.Abbreviation = category.Abbreviation;
            generic.Title = category.Title;
            generic.Value = category.Value;
            entity.deactivated.add(generic);
        }

        // Entries keep their array order; for example two categories in List give entity.list
        // holding two entities in the same order.
        for (GenericCategory category : list.List) {
            GenericCategoryEntity generic = new GenericCategoryEntity();
            generic.Abbreviation = category.Abbreviation;
            generic.Title = category.Title;
            generic.Value = category.Value;
            entity.list.add(generic);
        }
        return entity;
    }

    @Override
    public ToDoListEntity apply(LoadToDoListResponse response)
    {
        ToDoListEntity entity = new ToDoListEntity();
        // A null response gives an empty entity with no category lists set.
        if (response == null)
        {
            return entity;
        }

        entity.taskPriorities = toCategoryListEntity(response.TaskPriorityCategoryList);
        entity.taskOutcomes = toCategoryListEntity(response.TaskOutcomeCategoryList);

        return entity;
    }
}
