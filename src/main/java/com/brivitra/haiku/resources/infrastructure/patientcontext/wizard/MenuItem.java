/*
 * Serializable menu record that nests: Items holds child MenuItem entries, so a menu forms a tree
 * of any depth, and OpenPatientWizard$Response.Menus holds its top level.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.wizard;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;
import java.util.Map;

@RecordClass(name="Epic.Mobile.Core.MenuItem")
@Exposed(1)
final class MenuItem implements Serializable {
	public String Type;
	public String Title;
	public String Descriptor;
	public String ClassBaseName;
	public String Context;
	public String Icon;
	public Map<String, String> RunParameters;
	public String[] ActivityInitializationParameters;
	public MenuItem[] Items;
}
