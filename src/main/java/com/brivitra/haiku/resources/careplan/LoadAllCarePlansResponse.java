/*
 * Response record for loading care plans: the CarePlan list, error title and message, Settings and
 * GoalOutcomeSettings, lock and short-term-goal flags, and seven GenericCategoryList sets.
 */
package com.brivitra.haiku.resources.careplan;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;
import java.util.List;

@Exposed(1) @RecordClass(name = "Epic.Mobile.HomeHealth.Careplan.LoadAllCarePlans.Response")
final class LoadAllCarePlansResponse implements Serializable {
	 public List<CarePlan> CarePlan;
	 public String ErrorTitle;
	 public String ErrorMessage;
	 public Settings Settings;
	 public GoalOutcomeSettings GoalOutcomeSettings;
	 public boolean Locked;
	 public boolean ServerSupportsShortTermGoals;
	 /**
	  * There is one category list per kind: problem, goal and task priority, goal outcomes, goal
	  * progress, task outcome, and variance codes.
	  */
	 public GenericCategoryList ProblemPriorityCategoryList;
	 public GenericCategoryList GoalPriorityCategoryList;
	 public GenericCategoryList GoalOutcomesCategoryList;
	 public GenericCategoryList GoalProgressCategoryList;
	 public GenericCategoryList TaskPriorityCategoryList;
	 public GenericCategoryList TaskOutcomeCategoryList;
	 public GenericCategoryList VarianceCodesCategoryList;
}
