/*
 * Loads the user's push notification preferences from the server, keeps them in a PreferenceState
 * that the hosted fragments can reach through the PreferenceController methods, and saves changes
 * back. Every load and save picks one of two command pairs by whether the connection has the
 * PN_SET_SOUND_BY_TYPE capability: the per-type commands carry sound, reminder threshold and
 * in-app flags, while the 2017 commands carry only a map of type ids to push flags plus one
 * default tone. A load shows RetryableFragment, then shows PreferencesFragment on success or puts
 * the error into RetryableFragment on failure. A failed save shows a toast and restarts the
 * activity, which reloads everything from the server.
 */
package com.brivitra.haiku.android.notifications.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivitra.android.TitleValue;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandState;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.fragments.BaseFragmentNavigator;
import com.brivitra.haiku.android.infrastructure.fragments.ContainerFragmentDelegate;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.fragments.RetryableFragment;
import com.brivitra.haiku.android.notifications.preferences.command.LoadUserPreferences;
import com.brivitra.haiku.android.notifications.preferences.command.LoadUserPreferences2017;
import com.brivitra.haiku.android.notifications.preferences.command.SaveUserPreferences;
import com.brivitra.haiku.android.notifications.preferences.command.SaveUserPreferences2017;
import com.brivitra.haiku.android.notifications.preferences.command.TypePreference;
import com.brivitra.haiku.communication.model.HaikuCapability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class NotificationPreferencesActivity extends HaikuActivity implements RetryableFragment.RetryListener, PreferenceState.PreferenceController {
    private BaseFragmentNavigator containerNavigator;
    /**
     * Null until a load succeeds or a saved instance is restored; each successful load replaces it
     * with a new object rather than updating it, so any reference taken earlier stays on the old
     * object.
     */
    PreferenceState preferences;

    /**
     * Tags each fragment with its class name; showLoadError relies on that tag to find
     * RetryableFragment again.
     */
    private <F extends Fragment> void showFragment(Class<F> fragmentClass, Bundle arguments, boolean addToStack) {
        containerNavigator.getOrAddFragmentByTag(
                fragmentClass,
                arguments,
                fragmentClass.getName(),
                addToStack
        );
    }

    /**
     * Does nothing if RetryableFragment is not in the fragment manager, so a failed load then
     * leaves no error on screen.
     */
    private void showLoadError(CommandError error) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(RetryableFragment.class.getName());
        if (fragment instanceof RetryableFragment) {
            ((RetryableFragment)fragment).showError(error);
        }
    }

    @Override
    public void openType(String typeId) {
        // The detail fragment is not added to the back stack, unlike the retry and preferences
        // fragments.
        showFragment(TypeDetailFragment.class, TypeDetailFragment.createArguments(typeId), false);
    }

    /**
     * Saves one type's settings with the per-type command. A null typeId means the selected type,
     * which onLoadResponse filled from the default preferences; for example updateSelection(null)
     * sends the default sound settings, while a real id sends that type as found through findType.
     */
    private void saveSoundPreference(String typeId) {
        // Show progress while we save the preferences.
        LoadingIndicator.show(this);

        // Configure the command.
        Command<
                SaveUserPreferences.Request,
                SaveUserPreferences.Response
        > command = new Command<SaveUserPreferences.Request, SaveUserPreferences.Response>(
                getEpicConnection(),
                "Epic.Mobile.PushNotifications.SaveUserPreferences",
                SaveUserPreferences.Request.class,
                SaveUserPreferences.Response.class
        );

        // Get the type selected by the caller, or the selected type if no type id was given.
        TypePreference type = null;
        if (typeId != null) {
            type = getPreferenceState().findType(typeId);
        } else  {
            type = getPreferenceState().getSelectedType();
        }

        // If no type matches, no request is sent and the loading indicator shown above is hidden
        // here, because otherwise only onSaveResponse would hide it.
        if (type != null) {
            command.getRequest().setSendPush(type.isSendPush());
            command.getRequest().setTone(type.getTone());
            command.getRequest().setID(type.getID());
            // Silent is sent as "1" and not silent as "2"; the load handlers read any value other
            // than "2" as silent, so the two directions agree.
            command.getRequest().setOnlyNewDefault(getPreferenceState().isSilent() ? "1" : "2");
            // The in-app sound and vibration fields are filled from the vibrate and light flags,
            // the same pairing onLoadResponse uses when reading them, so a load followed by a save
            // sends each value back to the field it came from.
            command.getRequest().setInAppSoundsEnabled(getPreferenceState().isVibrate());
            command.getRequest().setInAppVibrationEnabled(getPreferenceState().isLightEnabled());
            command.getRequest().setReminderThreshold(type.getReminderThreshold());

            // Configure the delegate and send the request.
            command.beginExecute(
                    this,
                    new TypedCommandDelegate<
                            SaveUserPreferences.Request,
                            SaveUserPreferences.Response,
                            NotificationPreferencesActivity>() {
                        @Override
                        public void didFinish(
                                NotificationPreferencesActivity instance,
                                Command<SaveUserPreferences.Request,
                                        SaveUserPreferences.Response> model
                        ) {
                            // Control passes to onSaveResponse, which hides the loading indicator
                            // and handles failures.
                            instance.onSaveResponse(model);
                        }
                    }
            );
        } else {
            LoadingIndicator.hide(this);
        }
    }


    /**
     * Saves everything at once with the 2017 command, used when the per-type capability is
     * missing. No loading indicator is shown here, and a successful save has no visible effect.
     */
    private void saveLegacyPreferences() {
        // Configure the command.
        Command<
                SaveUserPreferences2017.Request,
                SaveUserPreferences2017.Response
        > command = new Command<SaveUserPreferences2017.Request, SaveUserPreferences2017.Response>(
                getEpicConnection(),
                "Epic.Mobile.PushNotifications.SaveUserPreferences",
                SaveUserPreferences2017.Request.class,
                SaveUserPreferences2017.Response.class
        );

        // Translate the list of types back into a dictionary.
        HashMap<String, Boolean> typePrefs = new HashMap<String, Boolean>();
        // Rebuilds the id-to-flag map that onLoadLegacyResponse turned into a list, so ids and
        // push flags go back in the shape they arrived in; a repeated id would keep the last flag.
        for (TypePreference typePref : getPreferenceState().getAllTypes()) {
            typePrefs.put(typePref.getID(), typePref.isSendPush());
        }

        // Build the request.
        command.getRequest().setPushNotificationsEnabled(getPreferenceState().getSelectedType().isSendPush());
        command.getRequest().setTypePreferences(typePrefs);
        command.getRequest().setOnlyNewDefault(getPreferenceState().isSilent() ? "1" : "2");
        // The global push flag and default tone come from the selected type, which
        // onLoadLegacyResponse created just to hold those two values.
        command.getRequest().setDefaultTone(getPreferenceState().getSelectedType().getTone());

        // Configure the delegate and send the request. A failed save is reported and the screen reloads.
        command.beginExecute(
                this,
                new TypedCommandDelegate<
                        SaveUserPreferences2017.Request,
                        SaveUserPreferences2017.Response,
                        NotificationPreferencesActivity>() {
                    @Override
                    public void didFinish(
                            NotificationPreferencesActivity instance,
                            Command<SaveUserPreferences2017.Request,
                                    SaveUserPreferences2017.Response> model
                    ) {
                        // The order of the test matters: the response is only asked for its status
                        // once the state is Succeeded, so a failed command never has its response
                        // read.
                        if (model.getState() != CommandState.Succeeded || model.getResponse().getStatus() != 0) {
                            Toast.makeText(instance.getApplicationContext(), StringIds.saveFailedMessage, Toast.LENGTH_SHORT).show();
                            // Restarting with the original intent gives the new instance no saved
                            // state, so its onCreate reloads from the server and any unsaved local
                            // edits are dropped.
                            Intent intent = instance.getIntent();
                            instance.finish();
                            instance.startActivity(intent);
                        }
                    }
                }
        );
    }

    /**
     * Status 0 means success and only hides the indicator; 1 shows the conflict message, any other
     * value the general failure message, and both of those then restart the activity.
     */
    private void onSaveResponse(Command<SaveUserPreferences.Request, SaveUserPreferences.Response> command) {
        int status = command.getResponse().getStatus();

        // Cancel the progress dialog.
        LoadingIndicator.hide(this);

        // If the status is anything but 0, something went wrong.
        if (status != 0) {
            // Status 1 and any other failure status show different messages.
            if (status == 1) {
                Toast.makeText(getApplicationContext(), StringIds.saveConflictMessage, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), StringIds.saveFailedMessage, Toast.LENGTH_SHORT).show();
            }

            // Then restart the activity with its original intent.
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    @Override
    public PreferenceState getPreferenceState() {
        return preferences;
    }

    @Override
    public void updateSelection(String typeId) {
        // The same capability test as retry, so changes are saved in the same format the data was
        // loaded in.
        if (getEpicConnection().hasCapability(HaikuCapability.PN_SET_SOUND_BY_TYPE)) {
            saveSoundPreference(typeId);
        } else {
            saveLegacyPreferences();
        }
    }

    /**
     * Loads with the per-type command; its result is handled by onLoadResponse.
     */
    private void loadPreferences() {
        final Command<
                LoadUserPreferences.Request,
                LoadUserPreferences.Response
        > loadCommand = new Command<LoadUserPreferences.Request, LoadUserPreferences.Response>(
                getEpicConnection(),
                "Epic.Mobile.PushNotifications.LoadUserPreferences",
                LoadUserPreferences.Request.class,
                LoadUserPreferences.Response.class
        );

        loadCommand.beginExecute(
                this,
                new TypedCommandDelegate<
                        LoadUserPreferences.Request,
                        LoadUserPreferences.Response,
                        NotificationPreferencesActivity
                        >() {
                    @Override
                    public void didFinish(
                            NotificationPreferencesActivity instance,
                            Command<LoadUserPreferences.Request, LoadUserPreferences.Response> command
                    ) {
                        instance.onLoadResponse(loadCommand);
                    }
                }
        );
    }

    /**
     * Loads with the 2017 command; its result is handled by onLoadLegacyResponse.
     */
    private void loadLegacyPreferences() {
        final Command<
                LoadUserPreferences2017.Request,
                LoadUserPreferences2017.Response
                > loadCommand = new Command<LoadUserPreferences2017.Request, LoadUserPreferences2017.Response>(
                getEpicConnection(),
                "Epic.Mobile.PushNotifications.LoadUserPreferences",
                LoadUserPreferences2017.Request.class,
                LoadUserPreferences2017.Response.class
        );

        loadCommand.beginExecute(
                this,
                new TypedCommandDelegate<
                        LoadUserPreferences2017.Request,
                        LoadUserPreferences2017.Response,
                        NotificationPreferencesActivity
                        >() {
                    @Override
                    public void didFinish(
                            NotificationPreferencesActivity instance,
                            Command<LoadUserPreferences2017.Request, LoadUserPreferences2017.Response> command
                    ) {
                        instance.onLoadLegacyResponse(command);
                    }
                }
        );
    }

    @Override
    public void retry() {
        // Starts a fresh load, used both for the first load from onCreate and when the user
        // retries. The command is begun before RetryableFragment is shown, and showLoadError can
        // only display an error if that fragment is present when the result is handled.
        if (getEpicConnection().hasCapability(HaikuCapability.PN_SET_SOUND_BY_TYPE)) {
            loadPreferences();
        } else {
            loadLegacyPreferences();
        }
        showFragment(RetryableFragment.class, null, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup the container.
        containerNavigator = new ContainerFragmentDelegate(
                getSupportFragmentManager(),
                getContentFrameId()
        );

        // Setup the toolbar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            applyTitle(getMissingTitle());
        }

        // Restore the preferences if they were saved.
        if (savedInstanceState != null) {
            // Restores the object stored by onSaveInstanceState under the same key; it comes back
            // null if the activity was saved before any load succeeded.
            preferences = (PreferenceState)savedInstanceState.getSerializable("NotificationPreferences");
        }
        // If we are not restoring data, load the set of types from the server.
        else {
            // No saved state means a first start or a restart after a failed save, so the
            // preferences are fetched from the server.
            retry();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow behaves like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate, and PreferenceState must be Serializable
        // for the cast there to work.
        outState.putSerializable("NotificationPreferences", preferences);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Builds a new PreferenceState from a per-type response. The default preferences become the
     * selected type, and any silent value other than "2" counts as silent: "1" or null gives
     * silent, "2" gives not silent.
     */
    public void onLoadResponse(Command<LoadUserPreferences.Request, LoadUserPreferences.Response> command) {
        if (command.getState() == CommandState.Succeeded) {
            preferences = new PreferenceState();
            getPreferenceState().setSelectedType(command.getResponse().getDefaultPreferences());
            getPreferenceState().setSilent(!"2".equals(command.getResponse().getOnlyNewDefault()));
            getPreferenceState().setVibrate(command.getResponse().getInAppSoundsEnabled());
            getPreferenceState().setLightEnabled(command.getResponse().getInAppVibrationEnabled());
            getPreferenceState().setHint(command.getResponse().getRequiredTypesWarning());
            getPreferenceState().setAllTypes(new ArrayList<TypePreference>());
            getPreferenceState().setEnabledTypes(new ArrayList<TypePreference>());
            for (TypePreference tpref : command.getResponse().getTypePreferences()) {
                // A reminder type is kept apart as the current type and is left out of both lists;
                // if several come back, the last one wins.
                if (tpref.isReminderType()) {
                    getPreferenceState().setCurrentType(tpref);
                } else {
                    getPreferenceState().getAllTypes().add(tpref);
                    // allTypes receives every non-reminder type, and the required ones are also
                    // added to enabledTypes.
                    if (tpref.getIsRequired()) {
                        getPreferenceState().getEnabledTypes().add(tpref);
                    }
                }
            }
            // Both lists are sorted by title with String.compareTo, which is case-sensitive, so
            // for example "Zeta" sorts before "alpha".
            Comparator<TypePreference> comparator = (preference1, preference2) -> preference1.getTitle().compareTo(preference2.getTitle());
            Collections.sort(getPreferenceState().getAllTypes(), comparator);
            Collections.sort(getPreferenceState().getEnabledTypes(), comparator);
            // The preferences screen is shown only after the state is fully built.
            showFragment(PreferencesFragment.class, null, true);
        } else {
            showLoadError(command.getError());
        }
    }
    /**
     * Builds the state from a 2017 response, which has no per-type detail: a new selected type
     * holds the global tone and push flag, and each map entry becomes a type whose id and title
     * are both the map key, with a blank tone. enabledTypes stays empty and no current type is
     * set.
     */
    public void onLoadLegacyResponse(Command<LoadUserPreferences2017.Request, LoadUserPreferences2017.Response> command) {
        if (command.getState() == CommandState.Succeeded) {
            preferences = new PreferenceState();
            getPreferenceState().setSelectedType(new TypePreference());
            getPreferenceState().getSelectedType().setTone(command.getResponse().getDefaultTone());
            getPreferenceState().getSelectedType().setSendPush(command.getResponse().getPushNotificationsEnabled());
            getPreferenceState().setSilent(!"2".equals(command.getResponse().getOnlyNewDefault()));

            // Convert the dictionary of type prefs into an array of objects we can modify.
            HashMap<String, Boolean> rawTypes = command.getResponse().getTypePreferences();
            getPreferenceState().setAllTypes(new ArrayList<TypePreference>());
            getPreferenceState().setEnabledTypes(new ArrayList<TypePreference>());
            // HashMap iteration order is unspecified, which is why the list is sorted by title
            // afterwards.
            for (String typeId : rawTypes.keySet()) {
                TypePreference typePreference = new TypePreference();
                typePreference.setTitle(typeId);
                typePreference.setID(typeId);
                typePreference.setSendPush(rawTypes.get(typeId));
                typePreference.setTone(""); // Default tone

                getPreferenceState().getAllTypes().add(typePreference);
            }

            // Sort the list by title.
            Collections.sort(getPreferenceState().getAllTypes(), new Comparator<TypePreference>() {
                @Override
                public int compare(TypePreference lhs, TypePreference rhs) {
                    return lhs.getTitle().compareTo(rhs.getTitle());
                }
            });

            // Show the preferences fragment.
            showFragment(PreferencesFragment.class, null, true);
        } else {
            showLoadError(command.getError());
        }
    }

    @Override
    public TitleValue getMissingSubtitle() {
        return TitleValue.BLANK;
    }

    @Override
    public TitleValue getMissingTitle() {
        return new TitleValue.StringValue(getString(StringIds.preferencesTitle));
    }

}
