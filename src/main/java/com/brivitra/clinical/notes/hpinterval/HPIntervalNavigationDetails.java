/*
 * Describes the interval note page for navigation: its name, patient role, host fragment class,
 * icon, order and label resource.
 */
package com.brivitra.clinical.notes.hpinterval;

import androidx.fragment.app.Fragment;

import com.brivitra.clinical.notes.NoteEntryStrings;
import com.brivitra.clinical.notes.NotesLayoutIds;
import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.haiku.communication.model.HaikuFeature;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;

public class HPIntervalNavigationDetails extends PageDescriptor
{
    @Override
    public String getName()
    {
        return "hpinterval";
    }

    @Override
    public Accessibility createRequirements(ActivityRequirementsProvider provider)
    {
        // The page needs both the feature and the security point. When the feature is Enabled, the
        // security point's accessibility is returned unchanged. Any other feature state gives
        // Unavailable, whatever the security point says.
        Accessibility hpIntervalFeature = provider.getAccessibility(HaikuFeature.HPIntervalFeature);
        if (hpIntervalFeature == Accessibility.Enabled)
        {
            return provider.getAccessibility(HaikuSecurityPoint.HPInterval);
        }
        return Accessibility.Unavailable;
    }

    @Override
    public AccountType getRole()
    {
        return AccountType.Patient;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass()
    {
        // Navigating to this page shows HPIntervalHostFragment, which adds the source note list.
        return HPIntervalHostFragment.class;
    }

    @Override
    public int getIconResource()
    {
        return NotesLayoutIds.hp_interval_icon;
    }

    @Override
    public int getOrder()
    {
        return NotesLayoutIds.hp_interval_order;
    }

    @Override
    public int getPriority()
    {
        return NoteEntryStrings.hp_interval_page_label;
    }
}
