package com.brivitra.haiku.resources.todolist.common;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.todolist.entities.EpisodeTasksEntity;
import com.brivitra.haiku.resources.todolist.entities.FiltersEntity;
import com.brivitra.haiku.resources.todolist.entities.ToDoTaskEntity;
import com.brivitra.haiku.resources.todolist.entities.ToDoTaskListEntity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.support.Function;

import java.util.ArrayList;
import java.util.List;

public class ToDoTaskListConverter implements Function<LoadTaskListResponse, ToDoTaskListEntity> {
    /**
     * Taken from the constructor argument and stamped onto every entity apply builds from a
     * non-null response; the rest of that identifier is not kept.
     */
    private final EncounterIdentifier encounter;

    public ToDoTaskListConverter(CarePlanTaskListIdentifier patientIdentifier) {
        this.encounter = patientIdentifier.encounterIdentifier;
    }


    public static ToDoTask toTask(ToDoTaskEntity todoTaskEntity) {
        ToDoTask toDoTask = new ToDoTask();
        if (todoTaskEntity != null) {
            toDoTask.TaskID = todoTaskEntity.taskId;
            toDoTask.DisplayName = todoTaskEntity.displayName;
            toDoTask.Priority = todoTaskEntity.priority;
            toDoTask.Outcome = todoTaskEntity.outcome;
            toDoTask.DueDate = todoTaskEntity.dueDate;
            toDoTask.CompletedDate = todoTaskEntity.completedDate;
            toDoTask.Comment = todoTaskEntity.comment;
            toDoTask.ResponsibleUser = todoTaskEntity.responsibleUser;
            toDoTask.UserHasProperDiscipline = todoTaskEntity.userHasProperDiscipline;
            toDoTask.ToolTipDetails = todoTaskEntity.toolTipDetails;
            toDoTask.PRN = todoTaskEntity.PRN;
            toDoTask.TaskInstant = todoTaskEntity.taskInstant;
            toDoTask.Problem = todoTaskEntity.problem;
            toDoTask.Goal = todoTaskEntity.goal;
            toDoTask.Intervention = todoTaskEntity.intervention;
            toDoTask.Frequency = todoTaskEntity.frequency;
            toDoTask.Discipline = todoTaskEntity.discipline;
            toDoTask.ThisVisit = todoTaskEntity.thisVisit;
            toDoTask.Dirty = todoTaskEntity.dirty;
            toDoTask.PreviousState = todoTaskEntity.previousState;
            toDoTask.Description = todoTaskEntity.description;
            toDoTask.ThisVisitCompleted = todoTaskEntity.thisVisitCompleted;
            toDoTask.PreviousInstant = todoTaskEntity.previousInstant;
            toDoTask.HideDueTime = todoTaskEntity.hideDueTime;
        }

        return toDoTask;
    }

    /**
     * Copies the five flags; a null argument gives a Filters with every flag false.
     */
    public static Filters toFilters(FiltersEntity filtersEntity) {
        Filters filters = new Filters();
        if (filtersEntity != null) {
            filters.ShowCompleted = filtersEntity.showCompleted;
            filters.ShowOverdue = filtersEntity.showOverdue;
            filters.ShowMyDiscipline = filtersEntity.showMyDiscipline;
            filters.ShowThisVisit = filtersEntity.showThisVisit;
            filters.ShowPRN = filtersEntity.showPRN;
        }

        return filters;
    }

    private static EpisodeTasksEntity toEpisodeTasksEntity(EpisodeTasks episodeTasks) {
        EpisodeTasksEntity episodeTasksEntity = new EpisodeTasksEntity();
        if (episodeTasks != null) {
            episodeTasksEntity.episodeID = episodeTasks.EpisodeID;
            episodeTasksEntity.episodeName = episodeTasks.EpisodeName;
            episodeTasksEntity.tasks = new ArrayList<>();
            for (ToDoTask task : episodeTasks.Tasks) {
                episodeTasksEntity.tasks.add(toTaskEntity(task));
            }
        }

        return episodeTasksEntity;
    }

    /**
     * A null Filters yields an entity with all five flags false, which is what apply stores when
     * the response carries no filters.
     */
    private static FiltersEntity toFiltersEntity(Filters filters) {
        FiltersEntity filtersEntity = new FiltersEntity();
        if (filters != null) {
            filtersEntity.showCompleted = filters.ShowCompleted;
            filtersEntity.showOverdue = filters.ShowOverdue;
            filtersEntity.showMyDiscipline = filters.ShowMyDiscipline;
            filtersEntity.showThisVisit = filters.ShowThisVisit;
            filtersEntity.showPRN = filters.ShowPRN;
        }
        return filtersEntity;
    }

    /**
     * Mirror of toTask; a field added to either class has to be copied in both methods, or it is
     * lost on a round trip.
     */
    public static ToDoTaskEntity toTaskEntity(ToDoTask task) {
        ToDoTaskEntity taskEntity = new ToDoTaskEntity();
        if (task != null) {
            taskEntity.taskId = task.TaskID;
            taskEntity.displayName = task.DisplayName;
            taskEntity.priority = task.Priority;
            taskEntity.outcome = task.Outcome;
            taskEntity.dueDate = task.DueDate;
            taskEntity.completedDate = task.CompletedDate;
            taskEntity.comment = task.Comment;
            taskEntity.responsibleUser = task.ResponsibleUser;
            taskEntity.userHasProperDiscipline = task.UserHasProperDiscipline;
            taskEntity.toolTipDetails = task.ToolTipDetails;
            taskEntity.PRN = task.PRN;
            taskEntity.taskInstant = task.TaskInstant;
            taskEntity.problem = task.Problem;
            taskEntity.goal = task.Goal;
            taskEntity.frequency = task.Frequency;
            taskEntity.discipline = task.Discipline;
            taskEntity.intervention = task.Intervention;
            taskEntity.thisVisit = task.ThisVisit;
            taskEntity.dirty = task.Dirty;
            taskEntity.previousState = task.PreviousState;
            taskEntity.description = task.Description;
            taskEntity.thisVisitCompleted = task.ThisVisitCompleted;
            taskEntity.previousInstant = task.PreviousInstant;
            taskEntity.hideDueTime = task.HideDueTime;
        }

        return taskEntity;
    }

    /**
     * Returns the index of the first element whose (taskId, taskInstant) pair equals the given
     * task's (taskId, previousInstant) pair, as TaskIdentifier.equals decides, or -1 when none
     * does. For a task with taskId "T7" and previousInstant "i1", the list [("T5","i1"),
     * ("T7","i1")] gives 1.
     */
    public static int indexOfTask(List<ToDoTaskEntity> taskList, ToDoTaskEntity task) {
        Identifier identifier = new TaskIdentifier(task.taskId, task.previousInstant);
        for (int i =0; i < taskList.size(); i++) {
            ToDoTaskEntity t = taskList.get(i);
            if (identifier.equals(new TaskIdentifier(t.taskId, t.taskInstant))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * A null response yields an empty entity with no encounter, episode list or filters. Otherwise
     * episodeTasks is always a list, empty when the response has no episodes, and filters is
     * always set. updatedTasks is never filled here.
     */
    @Override
    public ToDoTaskListEntity apply(LoadTaskListResponse input) {
        ToDoTaskListEntity entity = new ToDoTaskListEntity();
        if (input == null) {
            return entity;
        }

        entity.encounter = this.encounter;
        entity.errorMessage = input.ErrorMessage;
        entity.errorTitle = input.ErrorTitle;

        entity.episodeTasks = new ArrayList<>();

        if (input.EpisodeTasks != null) {
            for (EpisodeTasks episodeTasks : input.EpisodeTasks){
                entity.episodeTasks.add(toEpisodeTasksEntity(episodeTasks));
            }
        }

        entity.filters = toFiltersEntity(input.Filters);

        return entity;
    }
}
