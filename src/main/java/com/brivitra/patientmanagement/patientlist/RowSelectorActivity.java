/*
 * An activity that hosts a PatientListFragment3 for a single patient list or schedule, with no
 * navigation drawer. Both factory methods build the launch Intent through createIntent, putting in
 * ListIdentifier, ListName and IsSchedule extras. onCreateHook then passes the Intent's extras to
 * the fragment as its arguments.
 */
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
  public static Intent newIntentForList(Context context, PLPatientListModel listModel)
  {
    // A patient list is identified by its list id and titled with its item title.
    return createIntent(context, listModel.getListId(), listModel.getItemTitle(), Boolean.valueOf(false));
  }
  
  public static Intent newIntentForSchedule(Context context, ScheduleIdentifier scheduleIdentifier, String listName)
  {
    return createIntent(context, scheduleIdentifier.identifier, listName, Boolean.valueOf(true));
  }
  
  /**
   * IsSchedule is stored as a boxed Boolean: false for patient lists and true for schedules.
   */
  private static Intent createIntent(Context context, String listIdentifier, String listName, Boolean isSchedule)
  {
    Intent intent = new Intent(context, RowSelectorActivity.class);
    intent.putExtra("ListIdentifier", listIdentifier);
    intent.putExtra("ListName", listName);
    intent.putExtra("IsSchedule", isSchedule);
    return intent;
  }
  
  @Override
  protected void onCreateHook(Bundle savedInstanceState)
  {
    super.onCreateHook(savedInstanceState);
    // After recreation the fragment manager restores the existing fragment, so showing it only on
    // a first create avoids a second copy.
    if (savedInstanceState == null) {
      showFragment(PatientListFragment3.class, new FragmentNavigationTransaction.Preparer<PatientListFragment3>()
      {
        @Override
        public void prepare(FragmentNavigationTransaction<PatientListFragment3> transaction)
        {
          // The arguments are the intent extras, so the fragment reads the same keys that
          // createIntent wrote.
          transaction.withArguments(BundleUtils.getIntentExtras(getApplication(), getIntent()));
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
