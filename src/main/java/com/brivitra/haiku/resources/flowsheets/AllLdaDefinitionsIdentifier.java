/*
 * Identifies the parameterless LDA definitions resource, whose URI is the fixed string
 * FlowsheetSettings.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Identifier;

public final class AllLdaDefinitionsIdentifier extends Identifier {

    @Override
    public String getURI() {
        return "FlowsheetSettings";
    }

    @Override
    public AllLdaDefinitionsIdentifier copy() {
        return new AllLdaDefinitionsIdentifier();
    }
}
