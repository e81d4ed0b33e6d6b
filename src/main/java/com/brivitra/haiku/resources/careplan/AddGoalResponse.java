/*
 * Response record for adding a goal template: the added goal's ID, an error title and message, and
 * a Problem record.
 */
package com.brivitra.haiku.resources.careplan;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@Exposed(1) @RecordClass(name = "Epic.Mobile.HomeHealth.Careplan.AddGoalTemplate.Response")
final class AddGoalResponse implements Serializable {
	 public String AddedGoalID;
	 public String ErrorTitle;
	 public String ErrorMessage;
	 public Problem Problem;
}
