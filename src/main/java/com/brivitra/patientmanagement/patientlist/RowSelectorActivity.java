package com.brivitra.patientmanagement.patientlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.resources.schedule.ScheduleIdentifier;
import com.brivitra.patientmanagement.patientlist.model.PLPatientListModel;

public class RowSelectorActivity
  extends HaikuActivity
{
  /**
   * Lists pass IsSchedule false and schedules pass true; all three extras become the fragment's
   * arguments in onCreateHook.
   */
  public static Intent newIntentForList(Context paramContext, PLPatientListModel paramPLPatientListModel)
  {
    return createIntent(paramContext, paramPLPatientListModel.getListId(), paramPLPatientListModel.getItemTitle(), Boolean.valueOf(false));
  }
  
  public static Intent newIntentForSchedule(Context paramContext, ScheduleIdentifier paramScheduleIdentifier, String listName)
  {
    return createIntent(paramContext, paramScheduleIdentifier.identifier, listName, Boolean.valueOf(true));
  }
  
  private static Intent createIntent(Context paramContext, String listIdentifier, String listName, Boolean isSchedule)
  {
    Intent localIntent = new Intent(paramContext, RowSelectorActivity.class);
    localIntent.putExtra("ListIdentifier", listIdentifier);
    localIntent.putExtra("ListName", listName);
    // A Boolean object selects the Serializable overload of putExtra, not the boolean one; the
    // stored value is still a Boolean.
    localIntent.putExtra("IsSchedule", isSchedule);
    return localIntent;
  }
  
  @Override
  protected void onCreateHook(Bundle paramBundle)
  {
    super.onCreateHook(paramBundle);
    // Runs only on first creation; after recreation the fragment manager restores the existing
    // fragment, and showing it again would add a second one.
    if (paramBundle == null) {
      showFragment(PatientListFragment3.class, new FragmentNavigationTransaction.Preparer<PatientListFragment3>()
      {
        @Override
        public void prepare(FragmentNavigationTransaction<PatientListFragment3> paramAnonymousFragmentNavigationTransaction)
        {
          // Copies ListIdentifier, ListName and IsSchedule from the intent into the fragment's
          // arguments.
          paramAnonymousFragmentNavigationTransaction.withArguments(BundleUtils.getIntentExtras(getApplication(), getIntent()));
        }
      });
    }
  }
  
  @Override
  protected boolean usesDrawerLayout()
  {
    return false;
  }
}
