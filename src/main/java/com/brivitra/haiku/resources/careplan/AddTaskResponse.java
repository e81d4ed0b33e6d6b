/*
 * Response record for adding a task template: an error title and message, a JustWarning flag
 * beside them, and a Problem record.
 */
package com.brivitra.haiku.resources.careplan;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@Exposed(1) @RecordClass(name = "Epic.Mobile.HomeHealth.Careplan.AddTaskTemplate.Response")
final class AddTaskResponse implements Serializable {
	 public String ErrorTitle;
	 public String ErrorMessage;
	 public boolean JustWarning;
	 public Problem Problem;
}
