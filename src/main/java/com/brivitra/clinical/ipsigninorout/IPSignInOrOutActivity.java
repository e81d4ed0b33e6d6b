/*
 * Hosts the sign-in or sign-out flow: on creation it shows SignInHostFragment as its content,
 * turns on the action bar's up arrow and sets a first title from AltScreenIdProvider. Fragments
 * later replace that title through setActionBarTitle, and a tap on the up arrow is treated as a
 * back press.
 */
package com.brivitra.clinical.ipsigninorout;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.brivitra.clinical.ipsigninorout.signin.AltScreenIdProvider;
import com.brivitra.clinical.ipsigninorout.signin.SignInHostFragment;
import com.brivitra.haiku.android.HaikuActivity;

public final class IPSignInOrOutActivity extends HaikuActivity {
    /**
     * labelId is a string resource id; nothing happens when the activity has no action bar.
     */
    public final void setActionBarTitle(int labelId) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(labelId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentFragmentClass(SignInHostFragment.class);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        ActionBar supportActionBar2 = getSupportActionBar();
        if (supportActionBar2 != null) {
            AltScreenIdProvider companion = AltScreenIdProvider.INSTANCE;
            supportActionBar2.setTitle(companion.getViewId());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than the up arrow goes to the default handling; returning true marks the
        // up press as consumed.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }
}
