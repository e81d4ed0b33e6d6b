/*
 * A schedule day screen that runs only in Rover and adds an action bar entry whose title comes
 * from a string resource and whose enabled state follows isActionEnabled. onCreate creates or
 * fetches that entry, onPrepareOptionsMenu hides the schedule selector and refreshes the entry's
 * enabled state, and clicks on the entry go to handleActionClick. onDestroy drops the entry
 * reference.
 */
package com.brivitra.schedule;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.brivitra.haiku.android.ActionBarFragment;
import com.brivitra.haiku.android.util.RoverCheck;

import java.util.HashMap;

/**
 * Schedule screen for Rover. Hides the schedule selector and exposes the
 * schedule action through an {@link ActionBarFragment}.
 */
public final class ScheduleFragment extends ScheduleDayFragment implements ActionBarFragment.ActionClickListener {
    private ActionBarFragment haikuScheduleView;
    private HashMap _$_findViewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails fast outside Rover, before any action entry is created.
        if(!RoverCheck.isRover()) throw new IllegalStateException(ScheduleFragment.class.getName() + " is only supported in Rover.");

        ActionBarFragment.Factory factory = ActionBarFragment.factory;
        String actionTitle = getString(ScheduleResIds.schedule);

        haikuScheduleView = factory.getOrCreate(this, actionTitle, isActionEnabled());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        haikuScheduleView = null;
    }

    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    	super.onPrepareOptionsMenu(menu);
    	
    	// The schedule selector is not shown here
    	MenuItem searchItem = menu.findItem(R.id.schedule_selector);
        // findItem returns null when the menu has no such item, so the inherited menu must contain
        // the selector or this line throws.
        searchItem.setVisible(false);
    
    	// The reference is null after onDestroy.
    	if (haikuScheduleView != null) {
    	    haikuScheduleView.setActionEnabled(isActionEnabled());
        }
    }

    @Override
    public void onActionClick() {
        handleActionClick();
    }

    public void clearViewCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
