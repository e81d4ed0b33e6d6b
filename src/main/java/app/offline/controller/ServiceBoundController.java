/*
 * Base controller that fetches the request sender and the local identifier cache from its
 * controller context's dependency resolver on every call, keeping no reference of its own.
 */
package app.offline.controller;

import app.offline.LocalIdentifierCache;
import app.offline.RequestSender;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.messaging.BasicResourceController;

public class ServiceBoundController<IdentifierType extends Identifier, EntityType extends Entity>
		extends BasicResourceController<IdentifierType, EntityType> {

	public final RequestSender getRequestSender() {
		return getControllerContext().getDependencyResolver().getObject(RequestSender.class);
	}

	public final LocalIdentifierCache getIdentifierCache() {
		return getControllerContext().getDependencyResolver().getObject(LocalIdentifierCache.class);
	}

}
