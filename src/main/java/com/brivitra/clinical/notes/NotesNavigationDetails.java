/*
 * Describes the notes page for navigation: it appears for patient accounts under the name "notes",
 * shows NotesHostFragment, and needs the greater of the NotesEntry and NotesReview
 * accessibilities.
 */
package com.brivitra.clinical.notes;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;

import java.util.Collections;
import java.util.EnumSet;

public class NotesNavigationDetails extends PageDescriptor
{

    @Override
    public Accessibility createRequirements(final ActivityRequirementsProvider provider)
    {
        // Collections.max uses enum declaration order, so the later-declared of the two values
        // wins; equal values leave one element in the set.
        return Collections.max(EnumSet.of(
                provider.getAccessibility(HaikuSecurityPoint.NotesEntry),
                provider.getAccessibility(HaikuSecurityPoint.NotesReview)
        ));
    }

    @Override
    public Class<? extends Fragment> getFragmentClass()
    {
        return NotesHostFragment.class;
    }

    @Override
    public int getIconResource()
    {
        return NotesLayoutIds.notes_icon;
    }

    @Override
    public int getOrder()
    {
        return NotesLayoutIds.notes_order;
    }

    @Override
    public int getPriority()
    {
        return NoteEntryStrings.notes_title;
    }

    @Override
    public AccountType getRole()
    {
        return AccountType.Patient;
    }

    @Override
    public String getName()
    {
        return "notes";
    }
}
