/*
 * Registered under the sign-at-close-encounter capability, it sends the same new-note request as
 * its parent. It maps the reply with the read-only settings mapper instead of the default one.
 */
package com.brivitra.haiku.resources.note.command;

import app.offline.annotations.ResourceCapability;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.note.NoteSettings;
import com.brivitra.haiku.resources.note.identifier.NewNoteSettingsIdentifier;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.support.Function;

@IdentifierType(NewNoteSettingsIdentifier.class)
@ResourceCapability(HaikuCapability.CAPABILITY_SIGN_AT_CLOSE_ENCOUNTER)
public class SignAtCloseNewNoteSettingsController extends NewNoteSettingsController {
    @Override
    protected Function<NewNoteResponse, NoteSettings> settingsMapper() {
        return NoteResponseMapper.NewNoteSettingsMapper.readOnlyInstance;
    }
}
