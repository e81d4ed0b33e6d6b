/*
 * Subclasses SignedNotesListController, annotated with SignedNotesIdentifier and
 * HaikuCapability.BASE_2012, and overrides only the page size.
 */
package com.brivitra.haiku.resources.note.command;

import app.offline.annotations.ResourceCapability;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.note.identifier.SignedNotesIdentifier;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

@IdentifierType(SignedNotesIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2012)
public class SignedNotesCommand extends SignedNotesListController {

    @Override
    protected int getPageSize() {
        // Fixed at 3 on every call, with no input or state involved.
        return 3;
    }
}
