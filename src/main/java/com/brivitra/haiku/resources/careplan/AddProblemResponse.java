/*
 * Response record for adding a problem template, holding an error title and message and a Problem
 * record.
 */
package com.brivitra.haiku.resources.careplan;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@Exposed(1) @RecordClass(name = "Epic.Mobile.HomeHealth.Careplan.AddProblemTemplate.Response")
final class AddProblemResponse implements Serializable {
	 public String ErrorTitle;
	 public String ErrorMessage;
	 public Problem Problem;
}
