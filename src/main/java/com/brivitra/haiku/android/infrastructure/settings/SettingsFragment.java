/*
 * Builds the app's settings screen from a preference resource chosen in onCreate. It then removes,
 * enables or fills in individual preferences according to build type (internal or demo), biometric
 * availability, whether a call activity resolves and the "BlockEnvironmentSelection" argument.
 * setupPreferences runs once from onCreate and hands each category to a setup helper; several
 * helpers drop a category from the main screen once it has no preferences left. While the fragment
 * is started, a shared-preference listener registered in onStart and removed in onStop sends each
 * change to onSettingChanged. That method refreshes summaries, pushes the custom server, path and
 * HTTPS flag into the application configuration and applies key-specific side effects.
 */
package com.brivitra.haiku.android.infrastructure.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.biometric.BiometricManager;

import com.brivitra.barcoding.BarcodeReader;
import com.brivitra.barcoding.TargetPlatform;
import com.brivitra.haiku.android.DialogThemeIds;
import com.brivitra.haiku.android.LayoutIds;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.configuration.ConfigurationActivity;
import com.brivitra.haiku.android.configuration.ConfigurationManager;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.settings.debug.ToastLevelKt;
import com.brivitra.haiku.android.util.ErrorViews;
import com.brivitra.haiku.android.util.IntentFactory;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.login.biometric.BiometricPrefs;
import com.brivitra.login.biometric.FingerprintTokenStore;

import app.config.ConfigNode;
import app.platform.Platform2;

import java.net.MalformedURLException;

public class SettingsFragment extends PreferenceFragment
{
    /**
     * Read from the fragment arguments in onCreate before setupPreferences runs; when true, the
     * server, path and environment rows are shown disabled.
     */
    private boolean environmentSelectionBlocked;

    /**
     * Kept in a field so the same object is registered in onStart and unregistered in onStop;
     * SharedPreferences holds listeners weakly, so an inline lambda could be collected and stop
     * receiving changes.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = (sharedPreferences, key) -> {
        onSettingChanged(sharedPreferences, key);
    };

    /**
     * Outside demo mode the vendor list is removed from the camera group and nothing else happens.
     * In demo mode the stored vendor (a list value kept as a string, default "0") is parsed and
     * pushed into BarcodeReader now, and each later pick is pushed as well.
     */
    private void setupDemoVendor(PreferenceGroup cameraScreen, final SharedPreferences sharedPreferences)
    {
        ListPreference demoVendor = ((ListPreference)this.findPreference("prefCameraScanningDemoVendor"));

        if (!Platform2.getAppInfo().isDemoMode()) {
            if (demoVendor != null) {
                cameraScreen.removePreference(demoVendor);
            }

            return;
        }

        // Returning true lets the framework persist the new value after BarcodeReader has been
        // updated.
        demoVendor.setOnPreferenceChangeListener((preference, newValue) -> {
            BarcodeReader.setDemoVendor(Integer.parseInt((String)newValue));
            return true;
        });

        // The change listener fires only on later edits, so the saved choice is applied here; with
        // nothing stored the vendor is 0.
        BarcodeReader.setDemoVendor(Integer.parseInt(sharedPreferences.getString(demoVendor.getKey(), "0")));
    }

    /**
     * Both helpers may remove their preference, so the emptiness check runs last and drops the
     * whole camera group only when neither preference remains.
     */
    private void setupCameraScanning(final PreferenceGroup cameraScreen, SharedPreferences sharedPreferences)
    {
        setupOverrideCameraScanning(cameraScreen, sharedPreferences);
        setupDemoVendor(cameraScreen, sharedPreferences);
        removeGroupIfEmpty(cameraScreen);
    }

    /**
     * The override toggle stays only on internal builds that are not on the integrated-scanning
     * platform, or whose build fingerprint contains "generic". In that case its stored value
     * (default false) is copied into the static TargetPlatform.InternalOverrideByUser; otherwise
     * the toggle is removed. onSettingChanged keeps the flag in step afterward.
     */
    private void setupOverrideCameraScanning(PreferenceGroup settingsGroup, SharedPreferences sharedPreferences) {
        Preference overrideCameraScanning = settingsGroup.findPreference("prefOverrideCameraScanning");

        if (Platform2.getAppInfo().isInternalBuild()
                && (!TargetPlatform.isOnRoverIntegratedScanningTargetPlatform() || Build.FINGERPRINT.contains("generic"))) {
            TargetPlatform.InternalOverrideByUser = sharedPreferences.getBoolean(overrideCameraScanning.getKey(), false);
        } else {
            settingsGroup.removePreference(overrideCameraScanning);
        }
    }

    /**
     * If no activity resolves the call intent built for "tel:", the calling checkbox is forced
     * unchecked and disabled. Otherwise it shows the stored value, which defaults to true.
     */
    private void setupDoximity(SharedPreferences sharedPreferences)
    {
        CheckBoxPreference useDoximityPreference = ((CheckBoxPreference)findPreference("prefUseDoximity"));
        PackageManager packageManager = getActivity().getPackageManager();

        Intent doximityIntent = IntentFactory.createCallIntent(getActivity(), "tel:");

        if (doximityIntent
                .resolveActivity(packageManager) != null)
        {
            useDoximityPreference.setChecked(sharedPreferences.getBoolean("prefUseDoximity", true));
        }
        else
        {
            useDoximityPreference.setChecked(false);
            useDoximityPreference.setEnabled(false);
        }
    }

    /**
     * On internal builds the stored toast level is applied and the toast-level preference gets its
     * change listener; the group is dropped if it holds nothing. Other builds lose the whole
     * group.
     */
    private void setupInternalTesting(PreferenceGroup internalTesting, SharedPreferences sharedPreferences)
    {
        if (Platform2.getAppInfo().isInternalBuild()) {
            ToastLevelKt.findAndUpdateToastSetting(internalTesting, sharedPreferences);
            removeGroupIfEmpty(internalTesting);
        } else {
            getMainScreen().removePreference(internalTesting);
        }
    }

    /**
     * Sets the fingerprint login row from BiometricManager.canAuthenticate. No hardware or
     * unavailable hardware removes the row; nothing enrolled disables it with an explanation;
     * success enables it only while username login (prefUsername, default true) is on. Any other
     * result leaves the row as inflated. onSettingChanged runs this again when prefUsername
     * changes, so the row's enabled state follows that toggle.
     */
    private void setupLoginSettings(PreferenceGroup loginSettings, final SharedPreferences sharedPreferences) {
        boolean usernameEnabled = sharedPreferences.getBoolean("prefUsername", true);

        BiometricManager biometricManager = BiometricManager.from(getActivity());

        try {
            switch (biometricManager.canAuthenticate()) {
                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                    removeFingerprintLogin(loginSettings);
                    break;
                case BiometricManager.BIOMETRIC_SUCCESS:
                    Preference fingerprintLoginPreference = loginSettings.findPreference("fingerprintLogin");
                    fingerprintLoginPreference.setSummary(getString(StringIds.fingerprintAvailableSummary));
                    fingerprintLoginPreference.setEnabled(usernameEnabled);

                    boolean fingerprintLoginEnabled = sharedPreferences.getBoolean("prefFingerprintLoginEnabled", true);
                    // The profile photo option follows the fingerprint-login toggle (default
                    // true), the same rule onSettingChanged applies when that toggle changes.
                    findPreference("prefShowProfilePhoto").setEnabled(fingerprintLoginEnabled);
                    break;
                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                    removeFingerprintLogin(loginSettings);
                    break;
                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    disableFingerprintLogin(loginSettings, getString(StringIds.fingerprintNotEnrolled));
                    break;
                default:
                    break;
            }
        } catch (SecurityException e) {
            // A SecurityException from the biometric query leaves the row visible but disabled,
            // with an error summary.
            disableFingerprintLogin(loginSettings, getString(StringIds.fingerprintErrorSummary));
        }
    }

    /**
     * Internal builds show the MDM notifications checkbox with its stored value (default false)
     * and keep the group unless it is empty. Other builds lose the group entirely.
     */
    private void setupMdmSettings(PreferenceGroup mdmTestingSettings, SharedPreferences sharedPreferences) {
        if (Platform2.getAppInfo().isInternalBuild()) {
            CheckBoxPreference mdmNotificationsManaged = ((CheckBoxPreference) findPreference("prefMDMNotificationsManaged"));
            if (mdmNotificationsManaged != null) {
                mdmNotificationsManaged.setChecked(sharedPreferences.getBoolean("prefMDMNotificationsManaged", false));
            }
            removeGroupIfEmpty(mdmTestingSettings);
        } else {
            getMainScreen().removePreference(mdmTestingSettings);
        }
    }

    /**
     * Runs once from onCreate after inflation. It sets the version summary and the install-id
     * dialog, then validation for server and path, and shows the HTTPS toggle only on internal
     * builds. Each category is set up only when findPreference finds it in the inflated resource.
     */
    private void setupPreferences()
    {
        final SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();

        findPreference("infoVersion").setSummary(Platform2.getAppInfo().getVersion());

        // Both dialog entries go to onInfoItemClick, where position 0 shares the store URL and
        // position 1 copies it.
        final AdapterView.OnItemClickListener onItemClick = (parent, view, position, id) -> {
            onInfoItemClick(parent, view, position, id);
        };

        final ListDialogPreference infoInstallIdPref = ((ListDialogPreference)findPreference("infoInstallId"));
        infoInstallIdPref.setDescription(Platform2.getAppInfo().getStoreUrl());
        infoInstallIdPref.setItemClickListener(onItemClick);
        infoInstallIdPref.setEntriesRes(LayoutIds.layoutFirst);

        EditTextPreference serverPreference = (EditTextPreference)findPreference("prefServer");
        serverPreference.setEnabled(!environmentSelectionBlocked);

        // Shows the current text as the summary; when nothing was ever entered the text is null
        // and the summary is left as inflated.
        String serverText = serverPreference.getText();

        if (serverText != null)
        {
            serverPreference.setSummary(serverText);
        }

        EditTextPreference pathPreference = (EditTextPreference)findPreference("prefPath");
        pathPreference.setEnabled(!environmentSelectionBlocked);

        // A server or path that forms no valid URL is refused with a message, and not stored.
        Preference.OnPreferenceChangeListener urlCheck = (preference, newValue) -> {
            // One lambda serves both fields. Identity with serverPreference tells which field is
            // being edited: the new value replaces that part and the other part is read from
            // storage. Example: editing the path to " api " checks buildServerUrl(storedServer,
            // "api", storedHttps), because only the path is trimmed.
            boolean server = preference == serverPreference;
            try {
                ConfigurationManager.buildServerUrl(server ? (String)newValue : sharedPreferences.getString("prefServer", null),
                        (server ? sharedPreferences.getString("prefPath", "") : (String)newValue).trim(), sharedPreferences.getBoolean("prefUseHTTPS", true));
                // Returning true lets the framework store the value, which then triggers
                // onSettingChanged.
                return true;
            }
            catch (MalformedURLException e) {
                Toast.makeText(getActivity(), StringIds.invalidUrlMessage, Toast.LENGTH_LONG).show();
                // Returning false rejects the edit, so nothing is written and onSettingChanged
                // does not run for it.
                return false;
            }
        };
        serverPreference.setOnPreferenceChangeListener(urlCheck);
        pathPreference.setOnPreferenceChangeListener(urlCheck);

        String pathText = pathPreference.getText();

        if (pathText != null) {
            pathPreference.setSummary(pathText);
        }

        Preference httpsPreference = findPreference("prefUseHTTPS");


        // On other builds the toggle is removed from the custom connection category, but its
        // stored value (default true) is still read by the URL check and by onSettingChanged.
        if (!Platform2.getAppInfo().isInternalBuild())
        {
            ((PreferenceGroup)findPreference("catCustomConnection")).removePreference(httpsPreference);
        }

        PreferenceGroup loginSettings = ((PreferenceGroup)this.findPreference("catLoginSettings"));

        if (loginSettings != null)
        {
            setupLoginSettings(loginSettings, sharedPreferences);
        }

        PreferenceGroup cameraScreen = ((PreferenceGroup)this.findPreference("catCameraScanning"));

        if (cameraScreen != null)
        {
            setupCameraScanning(cameraScreen, sharedPreferences);
        }

        setupDoximity(sharedPreferences);

        PreferenceGroup internalTesting = ((PreferenceGroup)findPreference("catInternalTesting"));

        if (internalTesting != null) {
            setupInternalTesting(internalTesting, sharedPreferences);
        }

        PreferenceGroup mdmTestingSettings = ((PreferenceGroup)findPreference("catMDMTestingSettings"));

        if (mdmTestingSettings != null)
        {
            setupMdmSettings(mdmTestingSettings, sharedPreferences);
        }
    }

    /**
     * Keeps the row visible but unusable, with a summary saying why; does nothing when the row is
     * absent.
     */
    private void disableFingerprintLogin(PreferenceGroup loginSettings, CharSequence summary)
    {
        Preference fingerprintLoginPreference = loginSettings.findPreference("fingerprintLogin");

        if (fingerprintLoginPreference != null) {
            fingerprintLoginPreference.setEnabled(false);
            fingerprintLoginPreference.setSummary(summary);
        }
    }

    /**
     * The main screen is the parent from which whole categories are removed.
     */
    private PreferenceScreen getMainScreen()
    {
        return (PreferenceScreen)findPreference("screenMain");
    }

    /**
     * Positions follow the install-id dialog entries: 0 shares, 1 copies, and any other position
     * is ignored.
     */
    private void onInfoItemClick(AdapterView parent, View view, int position, long id)
    {
        switch (position) {
            case 0:
                shareInstallId();
                break;
            case 1:
                copyInstallId();
                break;
            default:
                // ignore the click
                break;
        }
    }

    /**
     * Runs for every key that changes while the fragment is started. It first refreshes the
     * changed row's summary: the entry label for lists, the text for edit fields. It then rebuilds
     * the custom server on every change, not only on connection keys, and shows a toast if the
     * stored parts do not form a URL. Last come the key-specific effects.
     */
    private void onSettingChanged(SharedPreferences sharedPreferences, String key)
    {
        Preference preference = findPreference(key);

        if (preference instanceof ListPreference)
        {
            ListPreference listPreference = (ListPreference)preference;

            listPreference.setSummary(listPreference.getEntry());
        }
        else if (preference instanceof EditTextPreference)
        {
            EditTextPreference editTextPreference = (EditTextPreference)preference;
            editTextPreference.setSummary(editTextPreference.getText());
        }

        // Same defaults as the URL check: no server, empty path, HTTPS on.
        String server = sharedPreferences.getString("prefServer", null);
        String path = sharedPreferences.getString("prefPath", "").trim();
        boolean https = sharedPreferences.getBoolean("prefUseHTTPS", true);

        try {
            HaikuApplication application = (HaikuApplication)getActivity().getApplication();
            application.getConfiguration().setCustomServer(server, path, https);
        }
        catch (MalformedURLException e) {
            // the selected settings do not form a valid URL, notify the user
            Toast.makeText(getActivity(), StringIds.invalidUrlMessage, Toast.LENGTH_LONG).show();
        }

        switch (key) {
            case "prefOverrideCameraScanning":
                // Keeps the static scanning override in step with the toggle.
                TargetPlatform.InternalOverrideByUser = sharedPreferences.getBoolean("prefOverrideCameraScanning", false);
                break;

            case "prefUsername":

                PreferenceGroup loginSettings = ((PreferenceGroup)this.findPreference("catLoginSettings"));

                if (loginSettings != null)
                {
                    // Re-run so the fingerprint row's enabled state follows the username toggle.
                    setupLoginSettings(loginSettings, sharedPreferences);
                }
                break;

            case "prefFingerprintLoginEnabled":

                boolean fingerprintEnabled = sharedPreferences.getBoolean("prefFingerprintLoginEnabled", true);

                // Turning fingerprint login off clears both the biometric preferences and the
                // stored fingerprint token.
                if (!fingerprintEnabled) {
                    BiometricPrefs.create(getActivity()).clearAll();
                    FingerprintTokenStore.create(getActivity()).clearToken();
                }

                // The profile photo option is enabled only while fingerprint login is on.
                findPreference("prefShowProfilePhoto").setEnabled(fingerprintEnabled);
        }
    }

    /**
     * Shows the name of the environment the configuration resolves on the "screenServer" row and
     * disables the row when selection is blocked; if nothing resolves, the row is left untouched.
     * Called from onStart, so the row is refreshed each time the fragment starts, for example on
     * return from ConfigurationActivity.
     */
    private void updateServerSummary()
    {
        HaikuApplication app = ((HaikuApplication)getActivity().getApplication());

        ConfigNode serverNode = app.getConfiguration().resolveCurrentEnvironment();

        if (serverNode != null)
        {
            Preference preference = findPreference("screenServer");
            preference.setSummary(serverNode.getName());
            preference.setEnabled(!environmentSelectionBlocked);
        }
    }

    /**
     * Removes the row outright; does nothing when it is already absent.
     */
    private void removeFingerprintLogin(PreferenceGroup loginSettings) {
        Preference fingerprintLoginPreference = loginSettings.findPreference("fingerprintLogin");

        if (fingerprintLoginPreference != null) {
            loginSettings.removePreference(fingerprintLoginPreference);
        }
    }

    /**
     * Only a group with no children left is removed from the main screen.
     */
    private void removeGroupIfEmpty(PreferenceGroup group) {
        if (group.getPreferenceCount() == 0) {
            getMainScreen().removePreference(group);
        }
    }


    /**
     * Copies the store URL, also shown as the install-id description, as unlabeled plain text,
     * then confirms with a short toast.
     */
    protected void copyInstallId()
    {
        ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        clipboard.setPrimaryClip(ClipData.newPlainText(null, Platform2.getAppInfo().getStoreUrl()));

        Toast.makeText(getActivity(), getString(StringIds.copiedToClipboard), Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens a chooser for a plain-text ACTION_SEND whose body is shareTextFormat filled with the
     * store URL.
     */
    protected void shareInstallId()
    {
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_TEXT, getString(StringIds.shareTextFormat, Platform2.getAppInfo().getStoreUrl()));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(StringIds.shareSubject));

        startActivity(Intent.createChooser(intent, getString(StringIds.shareChooserTitle)));
    }

    /**
     * The order matters: the resource must be inflated and the arguments read before
     * setupPreferences, which looks up preferences by key and uses environmentSelectionBlocked.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Which preference resource is inflated depends on RoverCheck.isRover().
        int resource = RoverCheck.isRover() ? DialogThemeIds.themeAlternate : DialogThemeIds.themeDefault;

        addPreferencesFromResource(resource);

        Bundle arguments = getArguments();

        // Treated as false when the key is missing from the arguments.
        environmentSelectionBlocked = arguments.getBoolean("BlockEnvironmentSelection", false);

        setupPreferences();
    }

    /**
     * The legal row shows the dialog and still falls through to the base handling. The server row
     * consumes the click: it opens ConfigurationActivity, or only shows a toast when there are no
     * configurations to choose from.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
    {
        if (preference.getKey().equals("infoLegal"))
        {
            ErrorViews.buildLegalDialog(getActivity()).create().show();
        }
        else if (preference.getKey().equals("screenServer"))
        {
            HaikuApplication app = ((HaikuApplication)getActivity().getApplication());

            // An empty configuration list leaves nothing to pick, so the activity is not started.
            if (app.getConfiguration().getConfigurations().isEmpty())
            {
                Toast.makeText(getActivity(), StringIds.noServersMessage, Toast.LENGTH_LONG).show();
                return true;
            }

            startActivity(new Intent(getActivity(), ConfigurationActivity.class));
            return true;
        }

        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * The server summary is refreshed before the listener is registered; registering here and
     * unregistering in onStop limit change handling to the started period.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        updateServerSummary();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Changes made while the fragment is stopped are not handled here; onStart refreshes only
        // the server row.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
    }
}
