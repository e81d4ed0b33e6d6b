/*
 * Reuses NewNoteSettingsController's request and mapping unchanged, but is registered under the
 * legacy save-default-note-info capability instead.
 */
package com.brivitra.haiku.resources.note.command;

import app.offline.annotations.ResourceCapability;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.note.identifier.NewNoteSettingsIdentifier;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

@IdentifierType(NewNoteSettingsIdentifier.class)
@ResourceCapability(HaikuCapability.CAPABILITY_SAVE_DEFAULT_NOTE_INFO_LEGACY)
public class LegacyNewNoteSettingsController extends NewNoteSettingsController {}
