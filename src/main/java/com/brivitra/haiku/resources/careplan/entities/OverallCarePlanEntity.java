package com.brivitra.haiku.resources.careplan.entities;

import com.brivitra.haiku.resources.common.entity.GenericCategoryListEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.IndexType;
import com.brivitra.switchboard.annotations.Index;

import java.util.List;

/** The top-level entity in the care plan tree, containing the list of all care plans
 *
 */
public final class OverallCarePlanEntity extends Entity {
    /** The patient's list of care plans */
    public List<CarePlanEntity> carePlanList;

    /** A list of all new (uncommitted to the server) problems on this care plan */
    public List<ProblemEntity> addedProblems;
    
    /** A list of all new (uncommitted to the server) goals on this care plan */
    public List<GoalEntity> addedGoals;
    
    /** Goal priority options */
    public GenericCategoryListEntity goalPriorityCategoryList;
    
    /** Problem priority options */
    public GenericCategoryListEntity problemPriorityCategoryList;

    /** Whether there are new tasks */
    public boolean hasNewTasks;
    
    /** A list of all new (uncommitted to the server) tasks on this care plan */
    public List<NewTaskEntity> newTasks;

    /** A list of all new (uncommitted to the server) goals on this care plan */
    public List<NewGoalEntity> newGoals;

    /** A list of all new (uncommitted to the server) problems on this care plan */
    public List<NewProblemEntity> newProblems;

    /** This patient-visit pair's identifier for traversal */
    @Index(IndexType.Encounter)
    public EncounterIdentifier encounter;
    
    /** Goal progress options */
    public GenericCategoryListEntity goalProgressCategoryList;
    
    /** Variance codes to select from */
    public GenericCategoryListEntity varianceCodesCategoryList;
    
    /** Task priority options */
    public GenericCategoryListEntity taskPriorityCategoryList;
    
    /** Goal outcome options */
    public GenericCategoryListEntity goalOutcomesCategoryList;
    
    /** Task outcome options */
    public GenericCategoryListEntity taskOutcomeCategoryList;
    
    /** Whether the care plan is locked to editing */
    public boolean locked;
    
    /** Error message to display when care plan is locked */
    public String errorMessage;
    
    /** Error title to display when care plan is locked */
    public String errorTitle;
    
    /** Care plan lockdown settings */
    public boolean doNotLockDown;
    
    /** Care plan settings */
    public SettingsEntity settings;
}
