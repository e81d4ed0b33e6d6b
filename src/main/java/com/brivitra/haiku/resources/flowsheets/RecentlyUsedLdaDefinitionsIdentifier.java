/*
 * Identifies the recently used LDA definitions for one LDA icon type and copies itself by reusing
 * that same type value.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Identifier;

public final class RecentlyUsedLdaDefinitionsIdentifier extends Identifier {
	
	public final LdaIconType ldaIconType;

	public RecentlyUsedLdaDefinitionsIdentifier(LdaIconType ldaIconType) {
		super(ldaIconType);
		this.ldaIconType = ldaIconType;
	}
	
	@Override
	public String getURI() {
		// The URI is a fixed string, so every icon type shares it.
		return "FlowsheetSettings";
	}

	@Override
	public RecentlyUsedLdaDefinitionsIdentifier copy() {
		return new RecentlyUsedLdaDefinitionsIdentifier(this.ldaIconType);
	}

}
