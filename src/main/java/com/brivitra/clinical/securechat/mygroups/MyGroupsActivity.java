/*
 * Shows the directory fragment in a "my groups" mode and passes accepted search results on to it.
 * On a fresh start onCreateHook installs UnifiedDirectoryFragment2 under the tag
 * "MyGroupsFragment" with a true "IsMyGroupsBundleKey" flag. onResultAccepted later finds the
 * fragment by that same tag.
 */
package com.brivitra.clinical.securechat.mygroups;

import android.os.Bundle;

import com.brivitra.clinical.unifieddirectory.UnifiedDirectoryFragment;
import com.brivitra.clinical.unifieddirectory.UnifiedDirectoryFragment2;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.profile.command.SearchResult;

public class MyGroupsActivity extends HaikuActivity
        implements UnifiedDirectoryFragment.SearchResultListener
{
    @Override
    public void onResultAccepted(SearchResult search)
    {
        // The tag and the cast must match what onCreateHook installs.
        UnifiedDirectoryFragment2 searchFragment = (UnifiedDirectoryFragment2)getSupportFragmentManager().findFragmentByTag("MyGroupsFragment");

        searchFragment.onUserAdded(search);
    }

    @Override
    protected void onCreateHook(Bundle inState)
    {
        super.onCreateHook(inState);

        // After recreation the fragment manager restores the fragment it already holds, so adding
        // it again would make a second copy.
        if (inState == null)
        {
            Bundle args = new Bundle();

            args.putBoolean("IsMyGroupsBundleKey", true);
            setContentFragmentWithTag(UnifiedDirectoryFragment2.class, args, "MyGroupsFragment");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
