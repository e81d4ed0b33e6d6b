/*
 * Converts care plan data between the request/response objects (capitalized fields such as
 * CarePlan, Problem, Goal, Intervention, Task) and the linked entity objects, in both directions.
 * Inbound, LoadAllCarePlansFunction.apply builds each care plan through toCarePlanEntity,
 * toProblemEntity and then goals, tasks and interventions, passing each new parent down so
 * children get back-references. Interventions arrive flat under a problem, each carrying a GoalID;
 * the entity side keeps them in the problem's list and also attaches them to the matching goal.
 * Outbound, toProblem and toGoal flatten the tree again and write each intervention's goal back as
 * a GoalID. Every to* converter returns a new empty object or list, never null, when given null.
 */
package com.brivitra.haiku.resources.careplan;

import com.brivitra.haiku.resources.careplan.entities.CarePlanEntity;
import com.brivitra.haiku.resources.careplan.entities.GoalEntity;
import com.brivitra.haiku.resources.careplan.entities.GoalOutcomeSettingsEntity;
import com.brivitra.haiku.resources.careplan.entities.InterventionEntity;
import com.brivitra.haiku.resources.careplan.entities.OverallCarePlanEntity;
import com.brivitra.haiku.resources.careplan.entities.ProblemEntity;
import com.brivitra.haiku.resources.careplan.entities.SettingsEntity;
import com.brivitra.haiku.resources.careplan.entities.TaskEntity;
import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.haiku.resources.common.entity.GenericCategoryListEntity;
import com.brivitra.haiku.resources.common.entity.RecordEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.support.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All members are static helpers except LoadAllCarePlansFunction, which is an inner class and so
 * needs an enclosing CarePlanConverter instance to be created.
 */
public class CarePlanConverter {

    /**
     * Walks an existing entity tree and sets every back-reference: problem to care plan,
     * intervention to problem and goal, task to goal. Goal-level interventions also replace the
     * matching entries in the problem's own list, so afterwards both lists hold the same
     * instances.
     */
    public static void linkParents(OverallCarePlanEntity overallCarePlan) {
        for (CarePlanEntity carePlan : overallCarePlan.carePlanList) {
            for (ProblemEntity problem : carePlan.problemList) {
                problem.parentCarePlan = carePlan;
                // Problem-level interventions get only parentProblem here; their parentGoal is not
                // touched in this loop.
                for (final InterventionEntity intervention : problem.interventionList) {
                    intervention.parentProblem = problem;
                }
                // The goal's parentProblem must be set before its interventions are processed,
                // because replaceIntervention reaches the problem through
                // intervention.parentGoal.parentProblem.
                for (GoalEntity goal : problem.goalList) {
                    goal.parentProblem = problem;
                    for (InterventionEntity intervention : goal.interventionList) {
                        intervention.parentGoal = goal;
                        intervention.parentProblem = problem;
                        // Runs after parentGoal is set on this intervention, since
                        // replaceIntervention looks up the problem through it.
                        replaceIntervention(intervention);
                    }
                    for (TaskEntity task : goal.taskList) {
                        task.parentGoal = goal;
                    }
                }
            }
        }
    }

    /**
     * Finds the intervention in the owning problem's list that has the same id and puts the given
     * instance in its slot. For example, if the problem list is [A, B, C] and the goal holds a
     * different object with B's id, the list becomes [A, B', C], keeping position and size.
     */
    private static void replaceIntervention(InterventionEntity intervention) {
        // The problem is reached through the goal, not through intervention.parentProblem, so the
        // caller must have set parentGoal and goal.parentProblem first.
        final ProblemEntity problem = intervention.parentGoal.parentProblem;

        InterventionEntity oldIntervention = null;
        // Stops at the first match, so if two entries share an id only the earlier one is
        // replaced.
        for (InterventionEntity existingIntervention : problem.interventionList) {
            if (existingIntervention.id.equals(intervention.id)) {
                oldIntervention = existingIntervention;
                break;
            }
        }

        if (problem != null && problem.interventionList != null) {
            // List.set swaps the element in place, so the list's order and length stay the same.
            problem.interventionList.set(problem.interventionList.indexOf(oldIntervention), intervention);
        }
    }

    /**
     * Gives each of the problem's interventions its goal, using the goal ID recorded for it while
     * converting. Must run after the problem's goalList is complete, or interventions for goals
     * not yet built would be left without a goal.
     */
    private static void attachInterventionsToGoals(ProblemEntity problem, HashMap<InterventionEntity, String> interventionToGoalIdMap) {
        HashMap<String, GoalEntity> goalMap = new HashMap<>();
        for (GoalEntity goal : problem.goalList) {
            // If two goals share an id, the later one replaces the earlier in the map, so
            // interventions for that id attach to the last such goal.
            goalMap.put(goal.id, goal);
        }
        for (final InterventionEntity intervention : problem.interventionList) {
            // The map was filled by toProblemEntity with these same entity objects as keys; an
            // intervention whose recorded goal ID is absent or matches no goal gets a null goal
            // here.
            final String goalId = interventionToGoalIdMap.get(intervention);
            GoalEntity goal = goalMap.get(goalId);
            if (goal != null) {
                // Interventions also stay in problem.interventionList, so a matched intervention
                // is then held by both lists.
                goal.interventionList.add(intervention);
            }
            // Assigned even when no goal matched, so such an intervention ends with parentGoal
            // null and toIntervention will then leave its GoalID unset.
            intervention.parentGoal = goal;
        }
    }

    /**
     * Linear search returning the first care plan whose id equals carePlanID, or null when the
     * container is null or nothing matches.
     */
    public static CarePlanEntity findCarePlan(OverallCarePlanEntity overallCarePlanEntity, String carePlanID) {
        if (overallCarePlanEntity == null) {
            return null;
        }

        for (CarePlanEntity carePlanEntity : overallCarePlanEntity.carePlanList) {
            if (carePlanEntity.id.equals(carePlanID)) {
                return carePlanEntity;
            }
        }

        return null;
    }

    /**
     * Same lookup pattern for goals within one problem: first id match, or null for a null problem
     * or no match.
     */
    public static GoalEntity findGoal(ProblemEntity problemEntity, String goalID) {
        if (problemEntity == null) {
            return null;
        }

        for (GoalEntity goalEntity : problemEntity.goalList) {
            if (goalEntity.id.equals(goalID)) {
                return goalEntity;
            }
        }

        return null;
    }

    /**
     * Same lookup pattern for problems within one care plan: first id match, or null for a null
     * care plan or no match.
     */
    public static ProblemEntity findProblem(CarePlanEntity carePlanEntity, String problemID) {
        if (carePlanEntity == null) {
            return null;
        }
        for (ProblemEntity problemEntity : carePlanEntity.problemList) {
            if (problemEntity.id.equals(problemID)) {
                return problemEntity;
            }
        }
        return null;
    }

    /**
     * Builds one care plan entity and its problems; a null input gives an entity whose problemList
     * stays unset rather than empty.
     */
    private static CarePlanEntity toCarePlanEntity(final CarePlan carePlan) {
        final CarePlanEntity carePlanEntity = new CarePlanEntity();

        if (carePlan != null) {
            carePlanEntity.type = carePlan.CarePlanType;
            carePlanEntity.id = carePlan.CarePlanRecordID;
            carePlanEntity.displayName = carePlan.DisplayName;
            carePlanEntity.csn = carePlan.CarePlanCSN;

            carePlanEntity.problemList = new ArrayList<>();
            for (Problem problem : carePlan.ProblemList) {
                // The new care plan entity is passed down so each problem entity gets
                // parentCarePlan pointing at it.
                carePlanEntity.problemList.add(toProblemEntity(problem, carePlanEntity));
            }
        }

        return carePlanEntity;
    }

    /**
     * Copies Value, Abbreviation and Title into a new object; a null entity gives a
     * GenericCategory with those fields unset.
     */
    private static GenericCategory toGenericCategory(final GenericCategoryEntity genericCategoryEntity) {
        final GenericCategory genericCategory = new GenericCategory();

        if (genericCategoryEntity != null) {
            genericCategory.Value = genericCategoryEntity.Value;
            genericCategory.Abbreviation = genericCategoryEntity.Abbreviation;
            genericCategory.Title = genericCategoryEntity.Title;
        }

        return genericCategory;
    }

    /**
     * A null list gives an empty list, and a null element gives an empty entity, so the result has
     * the same length as the input.
     */
    private static ArrayList<GenericCategoryEntity> toGenericCategoryEntityList(final List<GenericCategory> genericCategoryList) {
        final ArrayList<GenericCategoryEntity> genericCategoryEntityArrayList = new ArrayList<>();

        if (genericCategoryList != null) {
            for (GenericCategory genericCategory : genericCategoryList) {
                genericCategoryEntityArrayList.add(toGenericCategoryEntity(genericCategory));
            }
        }

        return genericCategoryEntityArrayList;
    }

    /**
     * Inverse of toGenericCategory, copying the same three fields.
     */
    private static GenericCategoryEntity toGenericCategoryEntity(final GenericCategory genericCategory) {
        final GenericCategoryEntity genericCategoryEntity = new GenericCategoryEntity();

        if (genericCategory != null) {
            genericCategoryEntity.Value = genericCategory.Value;
            genericCategoryEntity.Abbreviation = genericCategory.Abbreviation;
            genericCategoryEntity.Title = genericCategory.Title;
        }

        return genericCategoryEntity;
    }

    /**
     * Converts both the active list and the deactivated list; a null input leaves both fields of
     * the result unset.
     */
    private static GenericCategoryListEntity toGenericCategoryListEntity(final GenericCategoryList genericCategoryList) {
        final GenericCategoryListEntity genericCategoryListEntity = new GenericCategoryListEntity();

        if (genericCategoryList != null) {
            genericCategoryListEntity.deactivated = toGenericCategoryEntityList(genericCategoryList.Deactivated);
            genericCategoryListEntity.list = toGenericCategoryEntityList(genericCategoryList.List);
        }

        return genericCategoryListEntity;
    }

    /**
     * Builds a goal entity with its tasks and barriers, but with an empty intervention list;
     * interventions are attached later by toProblemEntity through attachInterventionsToGoals.
     */
    private static GoalEntity toGoalEntity(final Goal goal, ProblemEntity relatedProblem) {
        final GoalEntity goalEntity = new GoalEntity();

        if (goal != null) {
            // Without a parent problem no fields are copied and an empty entity is returned.
            if (relatedProblem == null) return goalEntity;

            goalEntity.id = goal.GoalID;
            goalEntity.descriptionNote = goal.DescriptionNote;
            goalEntity.displayName = goal.DisplayName;
            goalEntity.startDate = goal.StartDate;
            goalEntity.progress = goal.Progress;
            goalEntity.status = goal.Status;
            goalEntity.expectedEndDate = goal.ExpectedEndDate;
            goalEntity.dirty = goal.Dirty;
            goalEntity.noteEdited = goal.NoteEdited;
            goalEntity.progressOptions = goal.ProgressOptions;
            goalEntity.formattedDescription = goal.FormattedDescription;
            goalEntity.recentProgress = goal.RecentProgress;
            goalEntity.previousState = goal.PreviousState;
            goalEntity.recentProgressDate = goal.RecentProgressDate;
            goalEntity.lastEditedByCurrentUser = goal.LastEditedByCurrentUser;
            goalEntity.resolvedDate = goal.ResolvedDate;
            goalEntity.outcome = goal.Outcome;
            goalEntity.priority = goal.Priority;
            goalEntity.visitNote = goal.VisitNote;
            goalEntity.earliestPossibleEndDate = goal.EarliestPossibleEndDate;
            goalEntity.isLongRangeGoal = goal.IsLongRangeGoal;
            goalEntity.hasUnsentLinkedShortTermGoals = goal.HasUnsentLinkedShortTermGoals;

            goalEntity.parentProblem = relatedProblem;
            goalEntity.linkedLongRangeGoalID = goal.LinkedLongRangeGoalID;

            // Left empty on purpose: interventions come from the problem's flat list and are
            // attached only once all goals exist.
            goalEntity.interventionList = new ArrayList<>();

            goalEntity.taskList = new ArrayList<>();
            for (Task task : goal.TaskList) {
                // Each task entity is given this goal entity as its parentGoal.
                goalEntity.taskList.add(toTaskEntity(task, goalEntity));
            }

            // A null Barriers list becomes an empty list rather than null.
            goalEntity.barriers = toGenericCategoryEntityList(goal.Barriers);
        }

        return goalEntity;
    }

    /**
     * Reverse of toGoalEntity. Interventions and parentProblem are not written here;
     * toIntervention records the goal link instead by setting each intervention's GoalID.
     */
    static Goal toGoal(final GoalEntity goalEntity) {
        final Goal goal = new Goal();

        if (goalEntity != null) {
            goal.GoalID = goalEntity.id;
            goal.DescriptionNote = goalEntity.descriptionNote;
            goal.DisplayName = goalEntity.displayName;
            goal.StartDate = goalEntity.startDate;
            goal.Progress = goalEntity.progress;
            goal.Status = goalEntity.status;
            goal.ExpectedEndDate = goalEntity.expectedEndDate;

            goal.Dirty = goalEntity.dirty;
            goal.NoteEdited = goalEntity.noteEdited;
            goal.ProgressOptions = goalEntity.progressOptions;
            goal.FormattedDescription = goalEntity.formattedDescription;
            goal.RecentProgress = goalEntity.recentProgress;
            goal.PreviousState = goalEntity.previousState;
            goal.RecentProgressDate = goalEntity.recentProgressDate;
            goal.LastEditedByCurrentUser = goalEntity.lastEditedByCurrentUser;
            goal.ResolvedDate = goalEntity.resolvedDate;
            goal.Outcome = goalEntity.outcome;
            goal.Priority = goalEntity.priority;
            goal.VisitNote = goalEntity.visitNote;
            goal.EarliestPossibleEndDate = goalEntity.earliestPossibleEndDate;
            goal.IsLongRangeGoal = goalEntity.isLongRangeGoal;
            goal.HasUnsentLinkedShortTermGoals = goalEntity.hasUnsentLinkedShortTermGoals;
            goal.LinkedLongRangeGoalID = goalEntity.linkedLongRangeGoalID;

            // When the entity has no task list, TaskList is not assigned, unlike barriers below,
            // which always become a list.
            if (goalEntity.taskList != null) {
                goal.TaskList = new ArrayList<>();
                for (TaskEntity taskEntity : goalEntity.taskList) {
                    goal.TaskList.add(toTask(taskEntity));
                }
            }

            // A null barriers list gives an empty list.
            goal.Barriers = toGenericCategoryList(goalEntity.barriers);
        }

        return goal;
    }

    /**
     * Copies the met, resolve and default outcome settings; a null input gives an entity with
     * those fields unset.
     */
    private static GoalOutcomeSettingsEntity toGoalOutcomeSettingsEntity(final GoalOutcomeSettings goalOutcomeSettings) {
        final GoalOutcomeSettingsEntity goalOutcomeSettingsEntity = new GoalOutcomeSettingsEntity();

        if (goalOutcomeSettings != null) {
            goalOutcomeSettingsEntity.metOutcomes = goalOutcomeSettings.MetOutcomes;
            goalOutcomeSettingsEntity.resolveOutcomes = goalOutcomeSettings.ResolveOutcomes;
            goalOutcomeSettingsEntity.defaultOutcome = goalOutcomeSettings.DefaultOutcome;
        }

        return goalOutcomeSettingsEntity;
    }

    /**
     * Builds an intervention entity under the given problem; parentGoal is left unset here and is
     * filled by attachInterventionsToGoals.
     */
    private static InterventionEntity toInterventionEntity(final Intervention intervention, ProblemEntity relatedProblem) {
        final InterventionEntity interventionEntity = new InterventionEntity();

        if (intervention != null) {
            // Without a parent problem no fields are copied and an empty entity is returned.
            if (relatedProblem == null) return interventionEntity;

            interventionEntity.id = intervention.InterventionID;
            interventionEntity.displayName = intervention.DisplayName;
            interventionEntity.descriptionNote = intervention.DescriptionNote;
            interventionEntity.startDate = intervention.StartDate;
            interventionEntity.resolvedDate = intervention.ResolvedDate;
            interventionEntity.scheduledStatus = intervention.ScheduledStatus;
            interventionEntity.completed = intervention.Completed;
            interventionEntity.variance = intervention.Variance;
            interventionEntity.otherVariance = intervention.OtherVariance;
            interventionEntity.visitNote = intervention.VisitNote;
            interventionEntity.defaultNote = intervention.DefaultNote;
            interventionEntity.deferred = intervention.Deferred;
            interventionEntity.previousState = intervention.PreviousState;
            interventionEntity.lastEditedByCurrentUser = intervention.LastEditedByCurrentUser;
            interventionEntity.dirty = intervention.Dirty;
            // A null Frequency still yields a RecordEntity, with empty fields, not null.
            interventionEntity.frequency = toRecordEntity(intervention.Frequency);
            interventionEntity.parentProblem = relatedProblem;
        }

        return interventionEntity;
    }

    /**
     * Reverse of toInterventionEntity; the goal link is flattened into GoalID from parentGoal.
     */
    private static Intervention toIntervention(final InterventionEntity interventionEntity) {
        final Intervention intervention = new Intervention();

        if (interventionEntity != null) {
            intervention.InterventionID = interventionEntity.id;
            intervention.DisplayName = interventionEntity.displayName;
            intervention.DescriptionNote = interventionEntity.descriptionNote;
            intervention.StartDate = interventionEntity.startDate;
            intervention.ResolvedDate = interventionEntity.resolvedDate;
            intervention.ScheduledStatus = interventionEntity.scheduledStatus;
            intervention.Completed = interventionEntity.completed;
            intervention.Variance = interventionEntity.variance;
            intervention.OtherVariance = interventionEntity.otherVariance;
            intervention.VisitNote = interventionEntity.visitNote;
            intervention.DefaultNote = interventionEntity.defaultNote;
            intervention.Deferred = interventionEntity.deferred;
            intervention.PreviousState = interventionEntity.previousState;
            intervention.LastEditedByCurrentUser = interventionEntity.lastEditedByCurrentUser;
            intervention.Dirty = interventionEntity.dirty;
            // A null frequency entity still yields an empty Record, not null.
            intervention.Frequency = toRecord(interventionEntity.frequency);

            GoalEntity goal = interventionEntity.parentGoal;
            // An intervention attached only to the problem keeps GoalID unset.
            if (goal != null) {
                intervention.GoalID = goal.id;
            }
        }

        return intervention;
    }

    /**
     * Flattens a problem entity and its goals and interventions into request objects; CarePlanID
     * comes from the parent care plan link.
     */
    static Problem toProblem(final ProblemEntity problemEntity) {
        final Problem problem = new Problem();

        if (problemEntity != null) {
            problem.ProblemID = problemEntity.id;
            problem.DisplayName = problemEntity.displayName;
            problem.Priority = problemEntity.priority;
            problem.DescriptionNote = problemEntity.descriptionNote;
            problem.StartDate = problemEntity.startDate;
            problem.ResolvedDate = problemEntity.resolvedDate;
            problem.DeletionDate = problemEntity.deletionDate;
            problem.Dirty = problemEntity.dirty;

            problem.NoteEdited = problemEntity.noteEdited;
            problem.FormattedDescription = problemEntity.formattedDescription;
            problem.PreviousState = problemEntity.previousState;
            problem.LastEditedByCurrentUser = problemEntity.lastEditedByCurrentUser;

            CarePlanEntity carePlan = problemEntity.parentCarePlan;
            if (carePlan != null) {
                problem.CarePlanID = carePlan.id;
            }

            // A null goal list leaves GoalList unassigned instead of producing an empty list; the
            // intervention list below is handled the same way.
            if (problemEntity.goalList != null) {
                problem.GoalList = new ArrayList<>();
                for (GoalEntity goalEntity : problemEntity.goalList) {
                    problem.GoalList.add(toGoal(goalEntity));
                }
            }

            if (problemEntity.interventionList != null) {
                problem.InterventionList = new ArrayList<>();
                for (InterventionEntity interventionEntity : problemEntity.interventionList) {
                    problem.InterventionList.add(toIntervention(interventionEntity));
                }
            }
        }

        return problem;
    }

    /**
     * Builds a problem entity in three ordered steps: goals first, then the flat interventions
     * with their goal IDs noted, then attaching each intervention to its goal. For example, goals
     * G1 and G2 with interventions I1 (GoalID G2) and I2 (GoalID null) give G2.interventionList =
     * [I1], I1.parentGoal = G2 and I2.parentGoal = null, and both stay in
     * problemEntity.interventionList.
     */
    static ProblemEntity toProblemEntity(final Problem problem, final CarePlanEntity relatedCarePlan) {
        final ProblemEntity problemEntity = new ProblemEntity();

        if (problem != null) {
            // Without a parent care plan no fields are copied and an empty entity is returned.
            if (relatedCarePlan == null) return problemEntity;

            // Maps each intervention to the ID of the goal it belongs to, so the interventions can be
            // added to their goals once all goals have been created.
            final HashMap<InterventionEntity, String> interventionToGoalIdMap = new HashMap<>();

            problemEntity.id = problem.ProblemID;
            problemEntity.displayName = problem.DisplayName;
            problemEntity.priority = problem.Priority;
            problemEntity.descriptionNote = problem.DescriptionNote;
            problemEntity.startDate = problem.StartDate;
            problemEntity.resolvedDate = problem.ResolvedDate;
            problemEntity.deletionDate = problem.DeletionDate;
            problemEntity.dirty = problem.Dirty;

            problemEntity.noteEdited = problem.NoteEdited;
            problemEntity.formattedDescription = problem.FormattedDescription;
            problemEntity.previousState = problem.PreviousState;
            problemEntity.lastEditedByCurrentUser = problem.LastEditedByCurrentUser;

            // Set before the children are converted, so goals and interventions receive a problem
            // that already links to its care plan.
            problemEntity.parentCarePlan = relatedCarePlan;

            problemEntity.goalList = new ArrayList<>();
            for (Goal goal : problem.GoalList) {
                // Each goal gets this problem entity as parentProblem and starts with no
                // interventions.
                GoalEntity goalEntity = toGoalEntity(goal, problemEntity);
                problemEntity.goalList.add(goalEntity);
            }

            // Always created, so even when the request has no interventions the entity's list is
            // empty rather than null.
            problemEntity.interventionList = new ArrayList<>();

            final List<Intervention> interventions = problem.InterventionList;
            if (interventions != null) {
                for (Intervention intervention : interventions) {
                    final InterventionEntity interventionEntity = toInterventionEntity(intervention, problemEntity);
                    // The goal ID is kept in the side map because the entity conversion does not
                    // copy GoalID; the map is the only record of it until
                    // attachInterventionsToGoals runs.
                    interventionToGoalIdMap.put(interventionEntity, intervention.GoalID);
                    problemEntity.interventionList.add(interventionEntity);
                }
            }

            // We'll attach the intervention objects to the goals now.
            attachInterventionsToGoals(problemEntity, interventionToGoalIdMap);
        }

        return problemEntity;
    }


    /**
     * Copies only ShowBarriers; the other settings fields are filled in by the caller.
     */
    private static SettingsEntity toSettingsEntity(final Settings settings) {
        final SettingsEntity settingsEntity = new SettingsEntity();

        if (settings != null) {
            settingsEntity.showBarriers = settings.ShowBarriers;
        }

        return settingsEntity;
    }

    /**
     * Copies RecordID, DisplayName and Subtitle; a null entity gives an empty Record.
     */
    private static Record toRecord(final RecordEntity recordEntity) {
        final Record record = new Record();

        if (recordEntity != null) {
            record.RecordID = recordEntity.recordID;
            record.DisplayName = recordEntity.displayName;
            record.Subtitle = recordEntity.subtitle;
        }

        return record;
    }

    /**
     * Inverse of toRecord with the same three fields.
     */
    private static RecordEntity toRecordEntity(final Record record) {
        final RecordEntity recordEntity = new RecordEntity();

        if (record != null) {
            recordEntity.recordID = record.RecordID;
            recordEntity.displayName = record.DisplayName;
            recordEntity.subtitle = record.Subtitle;
        }

        return recordEntity;
    }

    /**
     * Copies the task's fields back to a request Task; parentGoal is not represented in the
     * result.
     */
    private static Task toTask(final TaskEntity taskEntity) {
        final Task task = new Task();

        if (taskEntity != null) {
            task.TaskID = taskEntity.id;
            task.Status = taskEntity.status;
            task.DisplayName = taskEntity.displayName;
            task.Priority = taskEntity.priority;
            task.Outcome = taskEntity.outcome;
            task.DueDate = taskEntity.dueDate;
            task.CompletedDate = taskEntity.completedDate;
            task.DescriptionNote = taskEntity.descriptionNote;
            task.Dirty = taskEntity.dirty;

            task.NoteEdited = taskEntity.noteEdited;
            task.FormattedDescription = taskEntity.formattedDescription;
            task.PreviousState = taskEntity.previousState;
            task.LastEditedByCurrentUser = taskEntity.lastEditedByCurrentUser;
        }

        return task;
    }

    /**
     * Builds a task entity linked to its goal; without a goal no fields are copied and an empty
     * entity is returned.
     */
    private static TaskEntity toTaskEntity(final Task task, final GoalEntity relatedGoal) {
        final TaskEntity taskEntity = new TaskEntity();

        if (task != null) {
            if (relatedGoal == null) return taskEntity;

            taskEntity.id = task.TaskID;
            taskEntity.status = task.Status;
            taskEntity.displayName = task.DisplayName;
            taskEntity.priority = task.Priority;
            taskEntity.outcome = task.Outcome;
            taskEntity.dueDate = task.DueDate;
            taskEntity.completedDate = task.CompletedDate;
            taskEntity.descriptionNote = task.DescriptionNote;
            taskEntity.dirty = task.Dirty;

            taskEntity.noteEdited = task.NoteEdited;
            taskEntity.formattedDescription = task.FormattedDescription;
            taskEntity.previousState = task.PreviousState;
            taskEntity.lastEditedByCurrentUser = task.LastEditedByCurrentUser;
            taskEntity.parentGoal = relatedGoal;
        }

        return taskEntity;
    }

    /**
     * A null list gives an empty list; each element goes through toGenericCategory, so null
     * elements become empty objects.
     */
    private static ArrayList<GenericCategory> toGenericCategoryList(List<GenericCategoryEntity> genericCategoryEntityArrayList) {
        final ArrayList<GenericCategory> genericCategoryList = new ArrayList<>();

        if (genericCategoryEntityArrayList != null) {
            for (GenericCategoryEntity GenericCategoryEntity : genericCategoryEntityArrayList) {
                genericCategoryList.add(toGenericCategory(GenericCategoryEntity));
            }
        }

        return genericCategoryList;
    }

    /**
     * Turns a load-all response into the root entity, stamped with the encounter taken from the
     * identifier given at construction.
     */
    public class LoadAllCarePlansFunction implements Function<LoadAllCarePlansResponse, OverallCarePlanEntity> {

        public EncounterIdentifier encounter;

        /**
         * Only the encounter identifier is kept from the identifier.
         */
        LoadAllCarePlansFunction(OverallCarePlanIdentifier identifier) {
            encounter = identifier.encounterIdentifier;
        }

        /**
         * A null response returns an empty root with no encounter and no care plan list. Otherwise
         * the root is filled with error info, lock state, category lists, care plans and settings,
         * and back-references inside each care plan are set during conversion.
         */
        @Override
        public OverallCarePlanEntity apply(LoadAllCarePlansResponse loadAllCarePlansResponse) {
            final OverallCarePlanEntity carePlans = new OverallCarePlanEntity();

            if (loadAllCarePlansResponse == null) return carePlans;

            // Set only on the non-null path, after the early return above.
            carePlans.encounter = encounter;

            carePlans.errorMessage = loadAllCarePlansResponse.ErrorMessage;
            carePlans.errorTitle = loadAllCarePlansResponse.ErrorTitle;
            carePlans.locked = loadAllCarePlansResponse.Locked;

            carePlans.problemPriorityCategoryList = toGenericCategoryListEntity(loadAllCarePlansResponse.ProblemPriorityCategoryList);
            carePlans.goalProgressCategoryList = toGenericCategoryListEntity(loadAllCarePlansResponse.GoalProgressCategoryList);
            carePlans.taskPriorityCategoryList = toGenericCategoryListEntity(loadAllCarePlansResponse.TaskPriorityCategoryList);
            carePlans.taskOutcomeCategoryList = toGenericCategoryListEntity(loadAllCarePlansResponse.TaskOutcomeCategoryList);

            carePlans.carePlanList = new ArrayList<>();
            // Each care plan is converted on its own, and back-references are built inside each
            // one; care plans do not link to the root entity.
            for (CarePlan carePlan : loadAllCarePlansResponse.CarePlan) {
                carePlans.carePlanList.add(toCarePlanEntity(carePlan));
            }

            carePlans.goalOutcomesCategoryList = toGenericCategoryListEntity(loadAllCarePlansResponse.GoalOutcomesCategoryList);
            carePlans.varianceCodesCategoryList = toGenericCategoryListEntity(loadAllCarePlansResponse.VarianceCodesCategoryList);
            carePlans.goalPriorityCategoryList = toGenericCategoryListEntity(loadAllCarePlansResponse.GoalPriorityCategoryList);
            // toSettingsEntity never returns null, so the two assignments below can write onto
            // settings directly.
            carePlans.settings = toSettingsEntity(loadAllCarePlansResponse.Settings);
            // The short-term goals flag and the goal outcome settings are separate top-level
            // fields in the response but end up inside the settings entity.
            carePlans.settings.serverSupportsShortTermGoals = loadAllCarePlansResponse.ServerSupportsShortTermGoals;
            carePlans.settings.goalOutcomeSettings = toGoalOutcomeSettingsEntity(loadAllCarePlansResponse.GoalOutcomeSettings);

            return carePlans;
        }

    }
}
