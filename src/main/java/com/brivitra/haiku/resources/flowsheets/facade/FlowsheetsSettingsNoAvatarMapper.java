/*
 * Settings mapper that turns off avatar and LDA-adding support and keeps all other mapping from
 * its parent.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

public class FlowsheetsSettingsNoAvatarMapper extends FlowsheetsSettingsResponseMapper
{
	public static final FlowsheetsSettingsNoAvatarMapper INSTANCE2 = new FlowsheetsSettingsNoAvatarMapper();

	@Override
	protected boolean isAvatarSupported()
	{
		return false;
	}
}
