package com.ixnotec.speechanywhere.internal;

import com.ixnotec.speechanywhere.SessionEventListener;

/**
 * VuiEventListener extends {@link SessionEventListener SessionEventListener} with callbacks
 * specific to VUI technology.
 */
public interface VuiEventListener extends SessionEventListener {
	public OrderDetails findConcept(String s);

	public void selectLanguage(String s);

	public void registerListener(Concepts.ConceptValue c);

	/**
	 * Receives event e for the controller whose guid is given as an int.
	 */
	public void dispatchEvent(int controllerGuid, ControllerEvent e);
}
