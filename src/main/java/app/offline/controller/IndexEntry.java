/*
 * Pairs one index type with the identifier read from an entity's Index-annotated field.
 */
package app.offline.controller;

import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.IndexType;

class IndexEntry {
	final IndexType indexType;
	final Identifier identifier;

	IndexEntry(IndexType indexType, Identifier identifier) {
		this.indexType = indexType;
		this.identifier = identifier;
	}
}
