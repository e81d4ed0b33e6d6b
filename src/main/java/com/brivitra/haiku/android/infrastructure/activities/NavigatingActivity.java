/*
 * Base activity that routes navigation menu items. Exit finishes the screen, content items launch
 * the activity the subclass chooses with the requested screen key, and every other type falls back
 * to the parent's navigation.
 */
package com.brivitra.haiku.android.infrastructure.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brivitra.haiku.android.clinicalreview.ClinicalReviewActivity;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.util.BundleUtils;

/*
 * Base class for Activities that need to handle navigation items.
 */

public abstract class NavigatingActivity extends ClinicalReviewActivity {

    protected void handleNavigation(NavigationMenuItem item, boolean isTabChange, Bundle savedInstanceState, Uri data) {
        switch (item.getType()) {
            case ExitPatient:
                finish();
                break;
            case ContentFragment:
                // Subclasses decide the target activity for each item; the optional data URI is
                // passed on unchanged.
                Intent intent = new Intent(NavigatingActivity.this, getTargetActivity(item));
                intent.setData(data);
                Bundle extras = new Bundle();
                extras.putString("RequestedScreen", item.getMenuEntry().getKey());
                BundleUtils.setIntentExtrasCompat(intent, extras);
                startActivity(intent);
                break;
            default:
                // Calls the parent's version directly, because this class's override would loop
                // back into handleNavigation.
                super.navigateAndRecord(item, isTabChange, savedInstanceState);
                break;
        }
    }

    protected abstract Class<? extends Activity> getTargetActivity(NavigationMenuItem item);

    @Override
    protected void navigateAndRecord(NavigationMenuItem item, boolean isTabChange, Bundle savedInstanceState) {
        // Navigation that comes through the parent's path carries no data URI.
        handleNavigation(item, isTabChange, savedInstanceState, null);
    }

    @Override
    protected boolean usesDrawerLayout() {
        return false;
    }
}
