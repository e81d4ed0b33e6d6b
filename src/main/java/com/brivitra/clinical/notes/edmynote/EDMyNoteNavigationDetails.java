/*
 * Registers the ED my note page with navigation: it opens EDMyNoteFragment for patient accounts
 * under the name "edmynote", using the notes icon and order. Its accessibility combines a feature
 * check and a security point check.
 */
package com.brivitra.clinical.notes.edmynote;

import androidx.fragment.app.Fragment;

import com.brivitra.clinical.notes.NotesLayoutIds;
import com.brivitra.clinical.notes.NoteEntryStrings;
import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.haiku.communication.model.HaikuFeature;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;

import java.util.Collections;
import java.util.EnumSet;

public class EDMyNoteNavigationDetails extends PageDescriptor {
    @Override
    public Accessibility createRequirements(ActivityRequirementsProvider activityRequirementsProvider) {
        // Collections.min orders enum constants by declaration order, so the earlier-declared of
        // the two results wins; when both match, the EnumSet holds a single value.
        return Collections.min(EnumSet.of(
            activityRequirementsProvider.getAccessibility(HaikuFeature.EDMyNoteFeature),
            activityRequirementsProvider.getAccessibility(HaikuSecurityPoint.EDMyNote)
        ));
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return EDMyNoteFragment.class;
    }

    @Override
    public int getIconResource() {
        return NotesLayoutIds.icon;
    }

    @Override
    public int getOrder() {
        return NotesLayoutIds.order;
    }

    @Override
    public int getPriority() {
        return NoteEntryStrings.title;
    }

    @Override
    public AccountType getRole() {
        return AccountType.Patient;
    }

    @Override
    public String getName() {
        return "edmynote";
    }
}
