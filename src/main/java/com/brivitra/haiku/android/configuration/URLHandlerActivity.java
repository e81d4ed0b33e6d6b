/*
 * Handles a configuration URL opened from an intent. It refreshes the application when possible
 * and hands the intent's data URI to a UrlHandlerFragment without a UI. When that fragment reports
 * it is finished, the activity closes and the app restarts.
 */
package com.brivitra.haiku.android.configuration;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.Refreshable;

public class URLHandlerActivity extends com.brivitra.android.EpicActivity implements ConfigurationCallbacks {
    @Override
    public void onFinished() {
        // The activity closes before the application restart is requested.
        finish();
        ((HaikuApplication)(getApplication())).restartApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds2.urlHandlerActivity);

        if(getApplication() instanceof Refreshable)
            ((Refreshable)getApplication()).refresh();

        // Looking the fragment up by tag means a recreated activity reuses the running fragment
        // instead of adding a second one.
        UrlHandlerFragment noUiFragment = (UrlHandlerFragment)getSupportFragmentManager().findFragmentByTag("urlHandlerNoUI");

        if(noUiFragment == null) {
            noUiFragment = new UrlHandlerFragment();
            Uri currentUri = getIntent().getData();
            Bundle args = new Bundle();
            args.putParcelable("econfig_url", currentUri);
            noUiFragment.setArguments(args);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(noUiFragment, "urlHandlerNoUI");
            // commitNow adds the fragment immediately, so it is attached before onCreate returns.
            transaction.commitNow();
        }
    }
}
