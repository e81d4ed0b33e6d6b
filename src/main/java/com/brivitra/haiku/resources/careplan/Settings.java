/*
 * Care plan settings from the load response, holding a single ShowBarriers flag, while each Goal
 * carries a Barriers list.
 */
package com.brivitra.haiku.resources.careplan;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@Exposed(1) @RecordClass(name = "Epic.Mobile.HomeHealth.Careplan.Settings")
final class Settings implements Serializable {
	public boolean ShowBarriers;
}
