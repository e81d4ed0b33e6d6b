/*
 * Receives the identifier of each entity that OfflineEntityStore.putAndIndex writes.
 */
package app.offline.controller;

import com.brivitra.switchboard.Identifier;

public interface OfflineChangeListener {
	void onEntityChanged(Identifier identifier);
}
