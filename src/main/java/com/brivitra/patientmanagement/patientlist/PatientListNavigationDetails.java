/*
 * Describes the patients page for the app's navigation: it opens PatientListHostFragment, needs
 * the access granted for the PatientList security point, and is offered to the User account type.
 * Its name, icon, order and the other values are constants, so the descriptor keeps no state
 * between calls.
 */
package com.brivitra.patientmanagement.patientlist;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.patientmanagement.PatientListFragment;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;

public class PatientListNavigationDetails
  extends PageDescriptor
{
  @Override
  public Accessibility createRequirements(ActivityRequirementsProvider requirementsProvider)
  {
    // The provider decides the access level, and this descriptor only names the security point to
    // check.
    return requirementsProvider.getAccessibility(HaikuSecurityPoint.PatientList);
  }
  
  @Override
  public Class<? extends Fragment> getFragmentClass()
  {
    return PatientListHostFragment.class;
  }
  
  @Override
  public int getFlags()
  {
    return ViewIds.patientsNavItem;
  }
  
  @Override
  public int getIconResource()
  {
    return PatientListFragment.navigationIcon;
  }
  
  @Override
  public String getName()
  {
    // A fixed key for this page.
    return "patients";
  }
  
  @Override
  public int getOrder()
  {
    return PatientListFragment.navigationOrder;
  }
  
  @Override
  public int getPriority()
  {
    return StringIds.patientsTitle;
  }
  
  @Override
  public AccountType getRole()
  {
    return AccountType.User;
  }
}
