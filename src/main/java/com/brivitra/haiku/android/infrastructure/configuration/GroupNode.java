/*
 * A node kind for grouping children; only its title differs.
 */
package com.brivitra.haiku.android.infrastructure.configuration;

public class GroupNode extends ConfigurationNodeBase {
	public String getNodeTitle() {
		return "Group";
	}
}
