package com.ixnotec.speechanywhere.internal;

import com.ixnotec.speechanywhere.SessionEventListener;

/**
 * VuiEventListener extends {@link SessionEventListener SessionEventListener} with callbacks
 * specific to VUI technology.
 */
public interface VuiEventListener extends SessionEventListener {
	public WebViewHost findConcept(String s);

	public void onTextChanged(String s);

	public void onConnectionStateChanged(ConceptEntry.ConceptValue c);

	/**
	 * Receives the recording volume and event e telling its quality.
	 */
	public void onVolumeChanged(int volume, ControllerEvent e);
}
