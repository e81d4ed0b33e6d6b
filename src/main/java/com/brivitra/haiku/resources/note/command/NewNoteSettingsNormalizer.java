/*
 * Adjusts new-note settings loaded from offline storage and returns a modified copy, leaving the
 * stored resource untouched.
 */
package com.brivitra.haiku.resources.note.command;

import app.offline.annotations.Offline;
import app.offline.controller.OfflineResourceController;
import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.haiku.resources.note.NoteSettings;
import com.brivitra.haiku.resources.note.identifier.NewNoteSettingsIdentifier;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

@IdentifierType(NewNoteSettingsIdentifier.class)
@Offline
public class NewNoteSettingsNormalizer extends OfflineResourceController<NewNoteSettingsIdentifier, NoteSettings> {
    @Override
    protected NoteSettings transformLoaded(NoteSettings resource, NewNoteSettingsIdentifier identifier) {
        NoteSettings copied = (NoteSettings) resource.copy();

        // With no default service, the service field is both disabled and optional. With a default
        // service but no list, that default becomes the only available service.
        if (copied.DefaultService == null) {
            copied.IsServiceFieldRequired = false;
            copied.IsServiceFieldEnabled = false;
        } else if (copied.AvailableServices == null) {
            copied.AvailableServices = new GenericCategoryEntity[] { copied.DefaultService };
        }

        // Settings loaded offline never allow changing the default note type and carry no unique
        // key.
        copied.CanEditDefaultNoteType = false;
        copied.NoteUniqueKey = null;

        // Default sharing is forced on only when sharing with the patient is allowed. Otherwise
        // the copied value stays as it was.
        if (resource.CanShareWithPatient) {
            copied.RespectDefaultSharing = true;
        }

        return copied;
    }
}
