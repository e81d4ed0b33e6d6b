/*
 * Shared view of both link responses, giving what the loader needs to open a link.
 */
package com.brivitra.haiku.android.integrations.command;

public interface IntegrationLinkInfo {

	IntegrationLaunchType getIntegrationLaunchType();

	String getIntegrationLink();
	
	String getIntegrationTitle();
	
	boolean getShowToolbar();
}
