/*
 * Loads and saves a patient's overall care plan through server requests, turning responses into
 * entities and refreshing the cache. getAction sends one load request for the encounter's patient,
 * converts the response and passes the result to updateCache. putActionWithEncounter seeds a
 * SerialQueueTask with the submitted entity. It then adds a save request for each dirty problem,
 * followed by add requests for each pending new problem, goal and task. Each request's
 * ProblemEntity result is merged into that shared entity by problemSynthesizer. When the queue
 * completes, the merged entity goes through updateCache, which returns a cache update message.
 */
package com.brivitra.haiku.resources.careplan;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.OfflineEntityStore;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.careplan.entities.CarePlanEntity;
import com.brivitra.haiku.resources.careplan.entities.GoalEntity;
import com.brivitra.haiku.resources.careplan.entities.NewGoalEntity;
import com.brivitra.haiku.resources.careplan.entities.NewProblemEntity;
import com.brivitra.haiku.resources.careplan.entities.NewTaskEntity;
import com.brivitra.haiku.resources.careplan.entities.OverallCarePlanEntity;
import com.brivitra.haiku.resources.careplan.entities.ProblemEntity;
import com.brivitra.haiku.resources.infrastructure.ResourcePutHelper;
import com.brivitra.haiku.resources.infrastructure.encounter.CacheBackedResourceBase;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.switchboard.io.FileResourceStore;
import com.brivitra.switchboard.concurrent.SerialQueueTask;
import com.brivitra.switchboard.concurrent.Synthesizer;
import com.brivitra.switchboard.concurrent.SyntheticTask;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.resources.messaging.CacheMessages;
import com.brivitra.switchboard.resources.messaging.MultiResponseMessage;
import com.brivitra.switchboard.support.DependencyScope;
import com.brivitra.switchboard.support.Function;
import com.brivitra.util.io.FileSerializer;

import java.util.List;

/**
 * The entity type is OverallCarePlanEntity, keyed by OverallCarePlanIdentifier; getAction and
 * putActionWithEncounter are the two paths that talk to the server.
 */
@IdentifierType(OverallCarePlanIdentifier.class)
@ResourceCapability(HaikuCapability.NONE)
public class OverallCarePlanResource2 extends CacheBackedResourceBase<OverallCarePlanIdentifier, OverallCarePlanEntity> {

    /**
     * Merges one request result into the overall entity that the queue carries. It is static and
     * holds no state of its own, so every change lands on the two arguments.
     */
    private static final Synthesizer<OverallCarePlanEntity, ProblemEntity> problemSynthesizer = new Synthesizer<OverallCarePlanEntity, ProblemEntity>() {
        @Override
        public void synthesize(OverallCarePlanEntity overallCarePlanEntity, ProblemEntity problemEntity) {
            // A null result changes nothing, not even doNotLockDown.
            if(problemEntity == null) {
                return;
            }

            // This is copied before any error check, so each non-null result overwrites it,
            // including one that carries an error.
            overallCarePlanEntity.doNotLockDown = problemEntity.doNotLockDown;

            // While new Problems, Goals or Tasks are pending, an error on the result is reported
            // on the overall entity and the result is not merged into the care plan.

            if (!overallCarePlanEntity.newProblems.isEmpty() ||
                !overallCarePlanEntity.newGoals.isEmpty() ||
                !overallCarePlanEntity.newTasks.isEmpty()) {
                // A result counts as an error only when both fields are non-null and not both
                // empty. For example, title "" with message "Failed" counts as an error, while
                // title null with message "Failed" does not. When no new items are pending, the
                // error fields are not copied here and the result is merged as it is.
                if(problemEntity.errorTitle != null &&
                   problemEntity.errorMessage != null &&
                   !(problemEntity.errorMessage.equals("") && problemEntity.errorTitle.equals(""))) {
                    // The error is copied to the overall entity and the early return skips all the
                    // bookkeeping and merging below for this result.
                    overallCarePlanEntity.errorTitle = problemEntity.errorTitle;
                    overallCarePlanEntity.errorMessage = problemEntity.errorMessage;
                    return;
                }
            }

            // Keep track of new Problems, Goals and Tasks
            if(problemEntity.isNew) {
                // isNew is set only by the AddProblemTemplate converter, so problems returned by
                // updates never land here.
                overallCarePlanEntity.addedProblems.add(problemEntity);
            }

            List<GoalEntity> goalEntityList = problemEntity.goalList;

            if (goalEntityList != null) {
                // Only the AddGoalTemplate converter marks a goal isNew, and it marks only the
                // goal whose id matches AddedGoalID.
                for (GoalEntity goalEntity : goalEntityList) {
                    if (goalEntity.isNew) {
                        overallCarePlanEntity.addedGoals.add(goalEntity);
                    }
                }
            }

            // Assigned, not OR-ed, so a later result with hasNewTasks false replaces an earlier
            // true.
            overallCarePlanEntity.hasNewTasks = problemEntity.hasNewTasks;

            // Needs parentCarePlan to be set on the result; each converter passes the care plan it
            // was given to toProblemEntity.
            CarePlanEntity carePlanEntity = CarePlanConverter.findCarePlan(overallCarePlanEntity, problemEntity.parentCarePlan.id);

            // A result with an id not yet in the care plan is appended; otherwise it replaces the
            // stored problem.
            ProblemEntity existingProblem = CarePlanConverter.findProblem(carePlanEntity, problemEntity.id);
            if(existingProblem == null) {
                // Add a new Problem to the CarePlan
                carePlanEntity.problemList.add(problemEntity);
            }
            else {
                // Update the existing Problem
                List<ProblemEntity> problemList = carePlanEntity.problemList;
                // existingProblem was taken from this list, so indexOf finds its slot and set
                // keeps the problem in the same position.
                int idx = problemList.indexOf(existingProblem);
                problemList.set(idx, problemEntity);
            }
        }
    };

    /**
     * Maps an endpoint key to its server request and a converter that produces the updated
     * ProblemEntity for carePlan. Keys other than the three below yield null.
     */
    private Task<ProblemEntity> createTemplateTask(
            String endPoint,
            Object requestToSend,
            final CarePlanEntity carePlan,
            @SuppressWarnings("UnusedParameters") OverallCarePlanEntity overallCarePlan) {
        Task<ProblemEntity> task;

        switch (endPoint)
        {
            // The returned problem is marked isNew only when both error fields are null or empty.
            // For example, ErrorTitle "" with ErrorMessage null still marks it new.
            case ".AddProblemTemplate":
                task = getRequestSender()
                        .send("Epic.Mobile.HomeHealth.Careplan.AddProblemTemplate", requestToSend, AddProblemResponse.class)
                        .continueWith(new Function<AddProblemResponse, ProblemEntity>() {
                            @Override
                            public ProblemEntity apply(AddProblemResponse response) {
                                ProblemEntity problemEntity = CarePlanConverter.toProblemEntity(response.Problem, carePlan);
                                problemEntity.errorTitle = response.ErrorTitle;
                                problemEntity.errorMessage = response.ErrorMessage;

                                if ((problemEntity.errorTitle == null || problemEntity.errorTitle.isEmpty()) && (problemEntity.errorMessage == null || problemEntity.errorMessage.isEmpty())) {
                                    problemEntity.isNew = true;
                                }

                                return problemEntity;
                            }
                        });
                break;

            // JustWarning is carried as doNotLockDown, and hasNewTasks is set only when both error
            // fields are null or empty.
            case ".AddTaskTemplate":
                task = getRequestSender()
                        .send("Epic.Mobile.HomeHealth.Careplan.AddTaskTemplate", requestToSend, AddTaskResponse.class)
                        .continueWith(new Function<AddTaskResponse, ProblemEntity>() {
                            @Override
                            public ProblemEntity apply(AddTaskResponse response) {
                                ProblemEntity problemEntity = CarePlanConverter.toProblemEntity(response.Problem, carePlan);
                                problemEntity.errorTitle = response.ErrorTitle;
                                problemEntity.errorMessage = response.ErrorMessage;
                                problemEntity.doNotLockDown = response.JustWarning;

                                if ((problemEntity.errorTitle == null || problemEntity.errorTitle.isEmpty()) && (problemEntity.errorMessage == null || problemEntity.errorMessage.isEmpty())) {
                                    problemEntity.hasNewTasks = true;
                                }

                                return problemEntity;
                            }
                         });
                break;

            // The added goal is looked up inside the returned problem by AddedGoalID and marked
            // isNew without checking the error fields. If no goal matches, nothing is marked.
            case ".AddGoalTemplate":
                task = getRequestSender()
                        .send("Epic.Mobile.HomeHealth.Careplan.AddGoalTemplate", requestToSend, AddGoalResponse.class)
                        .continueWith(new Function<AddGoalResponse, ProblemEntity>() {
                            @Override
                            public ProblemEntity apply(AddGoalResponse response) {
                                ProblemEntity problemEntity = CarePlanConverter.toProblemEntity(response.Problem, carePlan);
                                problemEntity.errorTitle = response.ErrorTitle;
                                problemEntity.errorMessage = response.ErrorMessage;

                                GoalEntity addedGoal =  CarePlanConverter.findGoal(problemEntity, response.AddedGoalID);

                                if (addedGoal != null) {
                                    addedGoal.isNew = true;
                                }

                                return problemEntity;
                            }
                        });
                break;

            default:
                // A null task is returned for any key not matched above.
                task = null;
                break;

        }

        return task;
    }

    /**
     * Builds a converter bound to this identifier, so each load call gets its own function
     * instance.
     */
    private Function<LoadAllCarePlansResponse, OverallCarePlanEntity> createLoadConverter(OverallCarePlanIdentifier identifier)
    {
        // LoadAllCarePlansFunction is an inner class, so it needs an enclosing CarePlanConverter
        // instance.
        return new CarePlanConverter().new LoadAllCarePlansFunction(identifier);
    }

    /**
     * Builds a file store from the singleton path resolver and serializer, and writes the entity
     * only when content for this identifier already exists. A first load therefore creates no
     * file, but the returned update message is built in every case.
     */
    private MultiResponseMessage updateCache(OverallCarePlanIdentifier identifier, OverallCarePlanEntity resource)
    {
        FileResourceStore resourceStore = new FileResourceStore(DependencyScope.getSingleton(FilePathResolver.class), DependencyScope.getSingleton(FileSerializer.class));
        if(ResourcePutHelper.contentExists(resourceStore, identifier))
        {
            // The write is started asynchronously, so the message below is returned without
            // waiting for it.
            OfflineEntityStore.putAsync(resourceStore, identifier, resource);
        }

        return new MultiResponseMessage(identifier, CacheMessages.update(identifier, makeContent(resource)));
    }

    /**
     * The patient id and DAT both come from the encounter inside the identifier. After the load
     * response is converted, the resulting entity is handed to updateCache.
     */
    @Override
    public Task<MultiResponseMessage> getAction(final OverallCarePlanIdentifier identifier) {
        LoadAllCarePlansRequest request = new LoadAllCarePlansRequest();
        request.PatientID = identifier.encounterIdentifier.PatientIdentifier.PatientID;
        request.PatientDAT = identifier.encounterIdentifier.EncounterDAT;

        return getRequestSender()
                    .send("Epic.Mobile.HomeHealth.Careplan.LoadAllCarePlans", request, LoadAllCarePlansResponse.class)
                    .continueWith(createLoadConverter(identifier))
                    .continueWith(new Function<OverallCarePlanEntity, MultiResponseMessage>() {
                        @Override
                        public MultiResponseMessage apply(OverallCarePlanEntity overallCarePlanEntity) {
                            return updateCache(identifier, overallCarePlanEntity);
                        }
                    });
    }

    /**
     * The encounter is read straight from the identifier.
     */
    @Override
    public EncounterIdentifier encounterFromIdentifier(OverallCarePlanIdentifier identifier) {
        return identifier.encounterIdentifier;
    }

    /**
     * Request fields use effectiveEncounterIdentifier, while identifier is used only to key the
     * cache update at the end. The submitted entity is mutated in place by the synthesizer as
     * results arrive.
     */
    @Override
    public Task<MultiResponseMessage> putActionWithEncounter(final OverallCarePlanIdentifier identifier, EncounterIdentifier effectiveEncounterIdentifier, final ResourceContent<OverallCarePlanEntity> content) {
        // The submitted entity is the state that every queued SyntheticTask merges its result
        // into.
        SerialQueueTask<ProblemEntity, OverallCarePlanEntity> serialQueueTask = new SerialQueueTask<>(content.getEntity());

        // Parents are linked before requests are built. The save request reads
        // problemEntity.parentCarePlan.csn, and the synthesizer looks up care plans by
        // parentCarePlan.id.
        CarePlanConverter.linkParents(content.getEntity());

        // Process Updates
        for (CarePlanEntity carePlanEntity : content.getEntity().carePlanList)
        {
            for (final ProblemEntity problemEntity : carePlanEntity.problemList)
            {
                // A problem is saved when it is dirty itself or when any of its elements is dirty;
                // all other problems send nothing.
                if(problemEntity.dirty || problemEntity.hasDirtyElements) {
                    SaveProblemRequest request = new SaveProblemRequest();

                    request.PatientID = effectiveEncounterIdentifier.PatientIdentifier.PatientID;
                    request.PatientDAT = effectiveEncounterIdentifier.EncounterDAT;
                    request.CarePlanCSN = problemEntity.parentCarePlan.csn;
                    request.Problem = CarePlanConverter.toProblem(problemEntity);

                    Task<ProblemEntity> task = getRequestSender()
                                                .send("Epic.Mobile.HomeHealth.Careplan.SaveProblem", request, SaveProblemResponse.class)
                                                .continueWith(new Function<SaveProblemResponse, ProblemEntity>() {
                                                    @Override
                                                    public ProblemEntity apply(SaveProblemResponse saveProblemResponse) {
                                                        // The result reuses the original problem's parent
                                                        // care plan object, so the CSN written next updates
                                                        // the care plan held in the shared entity.
                                                        ProblemEntity problem = CarePlanConverter.toProblemEntity(saveProblemResponse.Problem, problemEntity.parentCarePlan);
                                                        problem.parentCarePlan.csn = saveProblemResponse.CarePlanCSN;
                                                        problem.errorTitle = saveProblemResponse.ErrorTitle;
                                                        problem.errorMessage = saveProblemResponse.ErrorMessage;
                                                        return problem;
                                                    }
                                                });
                    // Pairs the save request with problemSynthesizer, so its result replaces the
                    // stored problem once it arrives.
                    serialQueueTask.add(new SyntheticTask<>(task, problemSynthesizer));
                }
            }
        }

        // Process Inserts
        for (NewProblemEntity newProblem : content.getEntity().newProblems)
        {
            // Inserts are added to the queue after all updates, in the order problems, goals and
            // then tasks.
            AddProblemRequest addProblemRequest = new AddProblemRequest();
            addProblemRequest.PatientID = effectiveEncounterIdentifier.PatientIdentifier.PatientID;
            addProblemRequest.PatientDAT = effectiveEncounterIdentifier.EncounterDAT;
            addProblemRequest.CarePlanRecordID = newProblem.carePlanRecordID;
            addProblemRequest.ProblemTemplateID = newProblem.problemTemplateID;

            // The care plan found by record id becomes the parent of the ProblemEntity that the
            // converter builds from the response.
            CarePlanEntity carePlanEntity = CarePlanConverter.findCarePlan(content.getEntity(), newProblem.carePlanRecordID);
            Task<ProblemEntity> problemEntityTask = createTemplateTask(".AddProblemTemplate", addProblemRequest, carePlanEntity, content.getEntity());

            serialQueueTask.add(new SyntheticTask<>(problemEntityTask, problemSynthesizer));
        }

        for (NewGoalEntity newGoal : content.getEntity().newGoals)
        {
            AddGoalRequest addGoalRequest = new AddGoalRequest();
            addGoalRequest.PatientID = effectiveEncounterIdentifier.PatientIdentifier.PatientID;
            addGoalRequest.PatientDAT = effectiveEncounterIdentifier.EncounterDAT;
            addGoalRequest.CarePlanRecordID = newGoal.carePlanRecordID;
            addGoalRequest.GoalTemplateID = newGoal.goalTemplateID;
            // The goal request carries the full problem converted from the pending goal, with
            // CarePlanID overwritten by the goal's care plan record id.
            addGoalRequest.Problem = CarePlanConverter.toProblem(newGoal.problem);
            addGoalRequest.Problem.CarePlanID = newGoal.carePlanRecordID;

            CarePlanEntity carePlanEntity = CarePlanConverter.findCarePlan(content.getEntity(), newGoal.carePlanRecordID);
            Task<ProblemEntity> problemEntityTask = createTemplateTask(".AddGoalTemplate", addGoalRequest, carePlanEntity, content.getEntity());

            serialQueueTask.add(new SyntheticTask<>(problemEntityTask, problemSynthesizer));
        }

        for (NewTaskEntity newTask : content.getEntity().newTasks)
        {
            AddTaskRequest addTaskRequest = new AddTaskRequest();
            addTaskRequest.PatientID = effectiveEncounterIdentifier.PatientIdentifier.PatientID;
            addTaskRequest.PatientDAT = effectiveEncounterIdentifier.EncounterDAT;
            addTaskRequest.CarePlanRecordID = newTask.carePlanRecordID;
            addTaskRequest.ProblemRecordID = newTask.problemRecordID;
            addTaskRequest.TaskTemplateID = newTask.taskTemplateID;
            // A task is added under a specific goal, so the request carries that goal converted
            // back to its wire form along with the problem record id.
            addTaskRequest.Goal = CarePlanConverter.toGoal(newTask.goal);

            CarePlanEntity carePlanEntity = CarePlanConverter.findCarePlan(content.getEntity(), newTask.carePlanRecordID);
            Task<ProblemEntity> problemEntityTask = createTemplateTask(".AddTaskTemplate", addTaskRequest, carePlanEntity, content.getEntity());

            serialQueueTask.add(new SyntheticTask<>(problemEntityTask, problemSynthesizer));
        }

        // Once every queued task has been merged, the final entity is sent through updateCache to
        // produce the response message.
        return serialQueueTask.continueWith(new Function<OverallCarePlanEntity, MultiResponseMessage>() {
            @Override
            public MultiResponseMessage apply(OverallCarePlanEntity overallCarePlanEntity) {
                return updateCache(identifier, overallCarePlanEntity);
            }
        });
    }
}
