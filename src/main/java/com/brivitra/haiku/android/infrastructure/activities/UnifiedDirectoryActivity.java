/*
 * Hosts the unified directory fragment and passes certain child results straight back to its own
 * caller.
 */
package com.brivitra.haiku.android.infrastructure.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.MenuEntry;

public class UnifiedDirectoryActivity extends HaikuActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, UnifiedDirectoryActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 537 with result code 1 or 2 is forwarded and closes this screen; any other
        // result keeps it open.
        if (requestCode == 537 && (resultCode == 1 || resultCode == 2)) {
            // Pass the result back up to the parent activity.
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Don't re-add the fragment when we're restoring state.
        if (savedInstanceState == null) {

            // An empty bundle, so the fragment receives no arguments from this screen.
            Bundle arguments = new Bundle();
            setContentFragmentWithArguments(MenuEntry.UnifiedDirectory.getFragmentClass(), arguments);
        }
    }
}
