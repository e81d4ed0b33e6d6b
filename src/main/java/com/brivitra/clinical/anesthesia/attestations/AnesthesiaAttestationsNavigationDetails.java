/*
 * Describes the attestations navigation page: the host fragment to open, its icon and other
 * resource values, the patient account role and the name attestations.
 */
package com.brivitra.clinical.anesthesia.attestations;

import androidx.fragment.app.Fragment;

import app.resources.anesthesia.R;

import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.haiku.communication.model.HaikuFeature;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;

import java.util.Collections;
import java.util.EnumSet;

public class AnesthesiaAttestationsNavigationDetails extends PageDescriptor
{
    @Override
    public Accessibility createRequirements(ActivityRequirementsProvider activityRequirementsProvider)
    {
        // EnumSet keeps one copy of equal values, and Collections.min uses the enum's declaration
        // order. The result is therefore whichever of the security point and feature accessibility
        // is declared earlier in Accessibility.
        return Collections.min(EnumSet.of(
                activityRequirementsProvider.getAccessibility(HaikuSecurityPoint.AnesthesiaAttestations),
                activityRequirementsProvider.getAccessibility(HaikuFeature.AnesthesiaMobileFeature)));
    }

    @Override
    public Class<? extends Fragment> getFragmentClass()
    {
        return AnesthesiaAttestationsHostFragment.class;
    }

    @Override
    public int getIconResource()
    {
        return R.drawable.ic_note_add_white_24dp;
    }

    @Override
    public int getOrder()
    {
        return R.drawable.nav_attestations;
    }

    @Override
    public int getPriority()
    {
        return R.string.NavAttestations;
    }

    @Override
    public AccountType getRole()
    {
        return AccountType.Patient;
    }

    @Override
    public String getName()
    {
        return "attestations";
    }
}
