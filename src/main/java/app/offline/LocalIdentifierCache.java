/*
 * In-memory lookup from local identifiers to patient GUID strings, kept for the life of this cache
 * instance.
 */
package app.offline;

import com.brivitra.switchboard.resources.server.internal.LocalIdentifier;

import java.util.HashMap;

public final class LocalIdentifierCache {

	/**
	 * Maps a LocalIdentifier to a PatientGuid.
	 */
	private final HashMap<LocalIdentifier, String> values =
			new HashMap<LocalIdentifier, String>();

	// == Public API ==============================================================================

	public String get(LocalIdentifier localIdentifier) {
		// Null when no value was put for the identifier.
		return values.get(localIdentifier);
	}

	public void put(LocalIdentifier localIdentifier, String patientGuid) {
		// Putting the same identifier again replaces the earlier value.
		values.put(localIdentifier, patientGuid);
	}
}
