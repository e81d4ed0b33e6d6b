package com.brivitra.inbasket.ibsearch;

import android.os.Bundle;

import com.brivitra.haiku.android.HaikuActivity;

/**
 * Hosts RecipientSearchFragment2; the recipient picked there comes back as this activity's result.
 */
public class RecipientSearchActivity extends HaikuActivity {

    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);
        replaceFragment(RecipientSearchFragment2.class, getLaunchArguments());
    }
}
