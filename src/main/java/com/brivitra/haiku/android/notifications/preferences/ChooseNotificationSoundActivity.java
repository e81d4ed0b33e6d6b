package com.brivitra.haiku.android.notifications.preferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.brivitra.android.TitleValue;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.fragments.BaseFragmentNavigator;
import com.brivitra.haiku.android.infrastructure.fragments.ContainerFragmentDelegate;

/**
 * Launches the activity.
 * <br><br>
 * Expects an intent with values like the ones provided by {@link SoundSelection}.
 * <br><br>
 * Returns either 1 with a full SoundSelection in the intent, or
 * 9, indicating that no changes were made (the settings were the same in this Activity
 * as input).
 */
public class ChooseNotificationSoundActivity extends HaikuActivity {
    private static final String LOGTAG = "ChooseNotifySndActivity";

    /**
     * Starts from a default SoundSelection instead of caller-supplied sounds.
     */
    public static Intent createIntent(Activity parent) {
        return buildIntent(parent, new SoundSelection());
    }

    public static Intent createIntentForType(Activity parent, String selectedSound, String defaultSound) {
        return buildIntent(parent, new SoundSelection(selectedSound, defaultSound));
    }

    private static Intent buildIntent(Activity parent, SoundSelection model) {
        Intent intent = new Intent(parent, ChooseNotificationSoundActivity.class);
        SoundSelection.writeToIntent(model, intent);
        return intent;
    }

    /**
     * Our fragment navigator.
     */
    private BaseFragmentNavigator navigator;

    /**
     * The selection model.
     */
    private SoundSelection model;

    /**
     * Gets the ChooseNotifySoundFragment instance, if it is currently open.
     */
    private ChooseNotifySoundFragment findSoundFragment() {
        // The lookup works only because showFragment tags each fragment with its class name;
        // changing that tag breaks it.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ChooseNotifySoundFragment.class.getName());
        return (fragment instanceof ChooseNotifySoundFragment) ? (ChooseNotifySoundFragment)fragment : null;
    }

    @Override
    public TitleValue getMissingSubtitle() {
        return TitleValue.BLANK;
    }

    @Override
    public TitleValue getMissingTitle() {
        return new TitleValue.StringValue(getApplicationContext().getResources().getString(StringIds.chooseSoundTitle));
    }

    /**
     * The class name doubles as the fragment tag, which findSoundFragment relies on.
     */
    private <F extends Fragment> void showFragment(Class<F> fragmentClass, Bundle arguments, boolean addToStack) {
        navigator.getOrAddFragmentByTag(
                fragmentClass,
                arguments,
                fragmentClass.getName(),
                addToStack
        );
    }

    /**
     * Sets the result intent for the activity.
     */
    private void sendResult() {
        // We only set the result if there *is* a model, and it is *not* read-only.
        if (model == null || model.isReadOnly()) return;

        // Get the fragment instance, and then its current model. If that changed
        // from when we first launched the activity, return 1 with the new model.
        // Otherwise, return 9, meaning nothing was changed.
        ChooseNotifySoundFragment fragment = findSoundFragment();
        // When this branch is skipped, and on the null or read-only return above, no result is set
        // and the caller gets Android's default cancelled result.
        if (fragment != null) {
            // Get the selection model and compare.
            SoundSelection newModel = fragment.getSelection();

            // If they are not the same, something was changed.
            if (model.equals(newModel) == false) {
                // Set the new model into the result intent and return 1.
                Intent result = new Intent();
                // The whole new selection is written, not only the fields that changed.
                SoundSelection.writeToIntent(newModel, result);
                setResult(1, result);

                Log.d(LOGTAG, "sendResult: Choose sound model changed: " + newModel.describe());
            } else {
                // The new model is the same as the old model, so there was no change
                // made. Tell the caller this by returning 9.
                setResult(9);
                Log.d(LOGTAG, "sendResult: Choose sound model did not change.");
            }
        } else {
            // Without the fragment there is no selection to read, so no result is set.
            Log.d(LOGTAG, "sendResult: Choose sound fragment was null when attempting to get the user selection from it.");
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super finishes the activity, or the caller never receives
        // it.
        sendResult();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup the container.
        navigator = new ContainerFragmentDelegate(
                getSupportFragmentManager(),
                getContentFrameId()
        );

        // Setup the toolbar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            applyTitle(getMissingTitle());
        }

        // Restore the model, or create it from the intent.
        if (savedInstanceState != null) {
            // The saved bundle holds the launch-time model, not the fragment's edits, so
            // sendResult still measures change from launch.
            model = new SoundSelection(savedInstanceState);
        } else {
            model = new SoundSelection(getIntent());
        }

        // Build arguments for the fragment.
        Bundle arguments = new Bundle();
        SoundSelection.writeToBundle(model, arguments);

        // Show the selection fragment for any sound we might choose.
        showFragment(ChooseNotifySoundFragment.class, arguments, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up button goes through onBackPressed, so it reports the same result as
            // the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the original model, keeping the change check against the values the activity was
        // launched with.
        SoundSelection.writeToBundle(model, outState);
    }
}
