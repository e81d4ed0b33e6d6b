package com.brivitra.haiku.android.integrations.command;

import app.command.TransportService;

import java.io.Serializable;

/**
 * Implements IntegrationLinkInfo so handleResponse treats it the same as the record response.
 * showToolbar is false unless it is set.
 */
@TransportService
public final class FacadeGenerateIntegrationLink$Response implements IntegrationLinkInfo, Serializable {
	
	private IntegrationLaunchType _integrationLaunchType;
	private String integrationLink;
	private String integrationTitle;
	private boolean showToolbar;
	
	@Override
	public IntegrationLaunchType getIntegrationLaunchType() {
		return _integrationLaunchType;
	}
	
	public void setIntegrationLaunchType(IntegrationLaunchType value) {
		this._integrationLaunchType = value;
	}
	
	@Override
	public String getIntegrationLink() {
		return integrationLink;
	}
	
	public void setIntegrationLink(String v) {
		integrationLink = v;
	}
	
	@Override
	public String getIntegrationTitle() {
		return integrationTitle;
	}
	
	public void setIntegrationTitle(String v) {
		integrationTitle = v;
	}
	
	@Override
	public boolean getShowToolbar() {
		return showToolbar;
	}
	
	public void setShowToolbar(boolean v) {
		showToolbar = v;
	}

}
