/*
 * Hosts the fragment that edits availability for several users, and sets the screen title. When
 * the launching intent carries a "USERS" list, the fragment is created on every create with that
 * list, packed by AvailabilityForOthersFragment.buildArguments. Without that extra, the fragment
 * class is set only on a fresh start, because a non-null savedInstanceState means the activity is
 * being recreated.
 */
package com.brivitra.clinical.securechat.settingsforothers;

import android.content.Intent;
import android.os.Bundle;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction.Preparer;
import com.brivitra.haiku.android.profile.command.SearchResult;

import java.util.ArrayList;

public class AvailabilityForOthersActivity extends HaikuActivity {
    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);
        Intent intent = getIntent();
        Bundle arguments = intent != null ? intent.getExtras() : null;
        if (arguments != null && arguments.containsKey("USERS")){
            // Unchecked cast; the launching screen stores this list as a serializable extra.
            final ArrayList<SearchResult> users = (ArrayList<SearchResult>)arguments.get("USERS");
            this.setContentFragmentWithBuilder(AvailabilityForOthersFragment.class, new Preparer<AvailabilityForOthersFragment>(){
                @Override
                public void prepare(FragmentNavigationTransaction<AvailabilityForOthersFragment> transaction) {
                    transaction.withArguments(AvailabilityForOthersFragment.buildArguments(users));
                }
            });
        }
        else {
            if (savedInstanceState == null) {
                this.setContentFragmentClass(AvailabilityForOthersFragment.class);
            }
        }
        this.setTitle(this.getString(StringIds.availabilityForOthersTitle));
    }
}
