package com.brivitra.haiku.resources.todolist.common;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.ResourcePutHelper;
import com.brivitra.haiku.resources.infrastructure.encounter.CacheBackedResourceBase;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.todolist.entities.EpisodeTasksEntity;
import com.brivitra.haiku.resources.todolist.entities.ToDoTaskEntity;
import com.brivitra.haiku.resources.todolist.entities.ToDoTaskListEntity;
import com.brivitra.haiku.switchboard.io.FileResourceStore;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.resources.messaging.CacheMessages;
import com.brivitra.switchboard.resources.messaging.MultiResponseMessage;
import com.brivitra.switchboard.support.DependencyScope;
import com.brivitra.switchboard.support.Function;
import com.brivitra.util.io.FileSerializer;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.OfflineEntityStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a to-do list that the user can access throughout an encounter.
 * Used for Home Health workflow.
 */

@IdentifierType(CarePlanTaskListIdentifier.class)
@ResourceCapability(HaikuCapability.ROVER_TODO_LIST_READONLY)
public class CarePlanTaskListRepository extends CacheBackedResourceBase<CarePlanTaskListIdentifier, ToDoTaskListEntity> {
    /**
     * Builds a new converter bound to the identifier for each load; it becomes the continuation of
     * the load request.
     */
    private Function<LoadTaskListResponse, ToDoTaskListEntity> createResponseMapper(CarePlanTaskListIdentifier identifier) {
        return new ToDoTaskListConverter(identifier);
    }

    //Sets the task, replacing the existing entity.
    public static void replaceTask(List<ToDoTaskEntity> tasks, ToDoTaskEntity newTask) {
        int idx = ToDoTaskListConverter.indexOfTask(tasks, newTask);
        if (idx >= 0) {
            tasks.set(idx, newTask);
        }
    }

    //Sends a cache update message and attempts to update the tasklist identifier on cache
    private MultiResponseMessage updateCacheAndRespond(CarePlanTaskListIdentifier carePlanTaskListIdentifier, ToDoTaskListEntity taskListEntity) {
        // A new FileResourceStore is built on every call from the singleton path resolver and
        // serializer.
        final FilePathResolver fpr = DependencyScope.getSingleton(FilePathResolver.class);
        final FileSerializer serializer = DependencyScope.getSingleton(FileSerializer.class);
        final FileResourceStore fileResourceStore = new FileResourceStore(fpr, serializer);

        // The file store is written only when content for this identifier is already there, so a
        // list that was never cached on disk is not created here; the write is started
        // asynchronously and is not awaited.
        if (ResourcePutHelper.contentExists(fileResourceStore, carePlanTaskListIdentifier)) {
            OfflineEntityStore.putAsync(fileResourceStore, carePlanTaskListIdentifier, taskListEntity);
        }
        // The cache update message is returned whether or not the file write took place.
        return new MultiResponseMessage(carePlanTaskListIdentifier, CacheMessages.update(carePlanTaskListIdentifier, makeContent(taskListEntity)));
    }

    @Override
    public Task<MultiResponseMessage> getAction(final CarePlanTaskListIdentifier carePlanTaskListIdentifier) {

        LoadTaskListRequest request = new LoadTaskListRequest();

        // Patient ID and DAT both come from the encounter held by the identifier.
        EncounterIdentifier encounterIdentifier = carePlanTaskListIdentifier.encounterIdentifier;
        request.PatientID = encounterIdentifier.PatientIdentifier.PatientID;
        request.PatientDAT = encounterIdentifier.EncounterDAT;

        // The converter runs as a continuation, turning the load response into a task list entity
        // before the cache step.
        Task<ToDoTaskListEntity> responseTask = getRequestSender().send("Epic.Mobile.HomeHealth.ToDoList.LoadCarePlanTaskList", request, LoadTaskListResponse.class)
                .continueWith(createResponseMapper(carePlanTaskListIdentifier));

        // The identifier parameter is declared final so this anonymous class can capture it.
        return responseTask.continueWith(new Function<ToDoTaskListEntity, MultiResponseMessage>() {
            @Override
            public MultiResponseMessage apply(ToDoTaskListEntity taskList) {
                return updateCacheAndRespond(carePlanTaskListIdentifier, taskList);
            }
        });
    }

    @Override
    public EncounterIdentifier encounterFromIdentifier(CarePlanTaskListIdentifier carePlanTaskListIdentifier) {
        // Returns the encounter held by the identifier itself, not a copy.
        return carePlanTaskListIdentifier.encounterIdentifier;
    }

    @Override
    public Task<MultiResponseMessage> putActionWithEncounter(final CarePlanTaskListIdentifier identifier,
                                                EncounterIdentifier encounterIdentifier,
                                                final ResourceContent<ToDoTaskListEntity> content) {

        final SaveTaskListRequest request = new SaveTaskListRequest();
        request.PatientID = encounterIdentifier.PatientIdentifier.PatientID;
        request.PatientDAT = encounterIdentifier.EncounterDAT;
        // When content is null, Tasks and Filters stay unset and the request carries only the
        // patient ID and DAT.
        if (content != null) {
            request.Tasks = new ArrayList<>();
            // Tasks from every episode are flattened into one list and only dirty ones are kept;
            // for example two episodes of three tasks each, with one dirty task apiece, send two
            // tasks.
            for (EpisodeTasksEntity episode : content.getEntity().episodeTasks) {
                for (ToDoTaskEntity task : episode.tasks) {
                    //only include tasks that belong to the "dirty task list"
                    if (task.dirty) {
                        request.Tasks.add(ToDoTaskListConverter.toTask(task));
                    }
                }
            }
            request.Filters = ToDoTaskListConverter.toFilters(content.getEntity().filters);
        }

        Task<ToDoTaskListEntity> responseTask = getRequestSender().send("Epic.Mobile.HomeHealth.ToDoList.SaveCarePlanTaskList", request, SaveTaskListResponse.class)
                .continueWith(new Function<SaveTaskListResponse, ToDoTaskListEntity>() {
                    @Override
                    public ToDoTaskListEntity apply(SaveTaskListResponse response) {
                        // The callback changes the submitted entity in place and returns that same
                        // entity instead of building a new one.
                        content.getEntity().errorMessage = response.ErrorMessage;
                        // updatedTasks is rebuilt on every save and holds one converted entity for
                        // each returned task.
                        content.getEntity().updatedTasks = new ArrayList<>();
                        for (ToDoTask task : response.UpdatedTasks) {
                            content.getEntity().updatedTasks.add(ToDoTaskListConverter.toTaskEntity(task));
                        }
                        // Each returned task replaces its match in every episode's list, and
                        // episodes with no match stay unchanged; N returned tasks and E episodes
                        // make N times E replaceTask calls.
                        for (EpisodeTasksEntity episode : content.getEntity().episodeTasks) {
                            for (ToDoTask task : response.UpdatedTasks) {
                                replaceTask(episode.tasks, ToDoTaskListConverter.toTaskEntity(task));
                            }
                        }
                        return content.getEntity();
                    }
                });

        // The merged entity then goes through the same cache step that a load uses.
        return responseTask.continueWith(new Function<ToDoTaskListEntity, MultiResponseMessage>() {
            @Override
            public MultiResponseMessage apply(ToDoTaskListEntity taskList) {
                return updateCacheAndRespond(identifier, taskList);
            }
        });
    }
}
