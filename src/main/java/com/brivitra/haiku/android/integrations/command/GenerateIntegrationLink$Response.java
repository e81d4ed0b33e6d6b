package com.brivitra.haiku.android.integrations.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * The record name ties this class to the server record. Unset fields stay null, and _showToolbar
 * stays false.
 */
@RecordClass(name = "Epic.Mobile.ClinicalReview.GenerateIntegrationLink.Response")
public final class GenerateIntegrationLink$Response implements IntegrationLinkInfo, Serializable {
	String _integrationLink;
	String _integrationTitle;
	IntegrationLaunchType _integrationLaunchType;
	boolean _showToolbar;
	
	public IntegrationLaunchType getIntegrationLaunchType() {
		return _integrationLaunchType;
	}
	
	public String getIntegrationLink() {
		return _integrationLink;
	}
	
	public String getIntegrationTitle(){
		return _integrationTitle;
	}
	
	public boolean getShowToolbar(){
		return _showToolbar;
	}
	
	public void setIntegrationLaunchType(IntegrationLaunchType launchType) {
		_integrationLaunchType = launchType;
	}
	
	public void setIntegrationLink(String integrationLink) {
		_integrationLink = integrationLink;
	}
	
	public void setIntegrationTitle(String integrationTitle){
		_integrationTitle = integrationTitle;
	}
	
	public void setShowToolbar(boolean showToolbar){
		_showToolbar = showToolbar;
	}
}
