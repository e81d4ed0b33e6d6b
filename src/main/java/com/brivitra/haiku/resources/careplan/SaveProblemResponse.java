/*
 * Response record for saving a Problem, returning an error title and message, a CarePlanCSN and
 * the Problem record.
 */
package com.brivitra.haiku.resources.careplan;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@Exposed(1) @RecordClass(name = "Epic.Mobile.HomeHealth.Careplan.SaveProblem.Response")
final class SaveProblemResponse implements Serializable {
	 public String ErrorTitle;
	 public String ErrorMessage;
	 public String CarePlanCSN;
	 public Problem Problem;
}
