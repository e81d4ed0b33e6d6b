/*
 * Settings facade registered for the 2014 capability level. It sends the same request as its base
 * class but maps the reply with the mapper that reports avatar and LDA-adding support as off.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsSettingsAndSecurityEntity;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsSettingsAndSecurityIdentifier;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.support.Function;
import app.offline.annotations.ResourceCapability;

@IdentifierType(FlowsheetsSettingsAndSecurityIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2014)
public class FlowsheetsSettingsAndSecurityFacade2014 extends FlowsheetsSettingsAndSecurityBaseFacade
{
	@Override
	protected Function<LoadFlowsheetsSettingsResponse, FlowsheetsSettingsAndSecurityEntity> getResponseMapper()
	{
		return FlowsheetsSettingsNoAvatarMapper.INSTANCE2;
	}
}
