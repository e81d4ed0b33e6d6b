/*
 * Hosts the feedback screen: it inflates the activity layout, places an MMFeedbackFragment into
 * R.id.container, and titles the action bar, whose Up arrow behaves like Back.
 */
package com.talmezo.mobile;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.talmezo.mobile.ui.mmfeedback.MMFeedbackFragment;

public class MMFeedbackActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mmfeedback_activity);
    // Only on first creation; after recreation the fragment manager restores the existing
    // fragment, so adding it again would stack a second copy.
    if (savedInstanceState == null) {
      FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
      fragmentTransaction.add(R.id.container, MMFeedbackFragment.newInstance());
      fragmentTransaction.commit();
    }
    ActionBar supportActionBar = getSupportActionBar();
    if (supportActionBar != null) {
      supportActionBar.setTitle(this.getString(R.string.feedback_title));
      supportActionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override
  public boolean onOptionsItemSelected( MenuItem item )
  {
    // Up is handled as a Back press, and the event then still passes to the superclass for the
    // return value.
    if ( item.getItemId() == android.R.id.home )
    {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }
}
