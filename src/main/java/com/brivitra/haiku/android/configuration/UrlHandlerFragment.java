/*
 * Headless fragment that handles a configuration link passed in its arguments under "econfig_url":
 * it checks the link, decodes the embedded config address and fetches the package. The password is
 * tried in order: first the one stored for the envelope GUID, then an empty one, then a
 * PasswordDialogFragment asks the user and sends the text back to onConfigurationLoaded through
 * the handler found under the tag "urlHandlerNoUI". A decrypted package that differs from the
 * stored one is added to the application's configuration manager and the app restarts. Most paths
 * end by calling onFinished on the hosting activity, the dialogs doing so from their buttons.
 */
package com.brivitra.haiku.android.configuration;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.android.TitledFragment;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.Dimens;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.authentication.MaskedPasswordTransformationMethod;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.communication.support.HttpFetcher;
import com.brivitra.util.AesCipher;
import com.brivitra.util.IsoDateFormat;
import com.brivitra.util.xml.XmlException;

import app.config.Configuration2;
import app.config.ConfigPackage;
import app.config.ConfigurationException;
import app.config.ScrambledConfig;
import app.platform.Platform2;

import java.io.IOException;
import java.net.URL;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UrlHandlerFragment extends TitledFragment implements HttpFetcher.ResultListener2<ConfigPackage>, ConfigurationLoadCallback {

    /**
     * Set in onAttach; the host context must implement ConfigurationCallbacks or the cast throws.
     */
    private ConfigurationCallbacks callback;
    /**
     * Stays null when no settings are stored or they cannot be read; kept across recreation
     * through onSaveInstanceState.
     */
    private ConfigurationSettingsCollection settings;

    /**
     * Parses the same "configuration" preference as ConfigurationManager; an XML error is handed
     * to ConfigurationErrorTracker and leaves settings unchanged.
     */
    private void loadSettings() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext());
        String xmlSettings = pref.getString("configuration", null);
        if ((xmlSettings != null) && !xmlSettings.isEmpty()) {
            try {
                settings = ConfigurationSettingsCollection.fromString(xmlSettings);
            } catch (IOException e) {
                settings = null;
                Platform2.logWarning("configuration", "Unable read configuration settings from preferences");
            } catch (XmlException e) {
                new ConfigurationErrorTracker(pref).handleXmlError(xmlSettings, e);
            }
        }
    }
    
    /**
     * Returns the password stored for this GUID, or an empty string when there are no settings or
     * no entry.
     */
    private String findEnvironmentName(String guid) {
        if (settings != null) {
            ConfigurationSettings result = settings.get(guid);
            if (result != null)
                return result.getPassword();
        }
        return "";
    }

    private void handleUri(Uri data) {

        String message = "";
        String configUrl = "";

        if (data == null) {
            message = getString(StringIds.configUrlMissing);
        } else {

            String scheme = data.getScheme();
            if (scheme == null) {
                configUrl = "";
            } else {

                // Any scheme that merely starts with one of these prefixes is accepted.
                boolean protocolsMatch = scheme.startsWith("epic") || scheme.startsWith("cipe");
                if (!protocolsMatch) {
                    message = getString(StringIds.configUrlInvalidScheme);
                }

                List<String> pathSegments = data.getPathSegments();

                if (pathSegments.size() != 2) {
                    message = getString(StringIds.configUrlInvalidPath);
                }

                String serverName = data.getHost();
                if (!"handheld".equals(serverName)) {
                    message = getString(StringIds.configUrlInvalidHost);
                }

                // The empty-list guard is needed because a wrong segment count only sets a message
                // and does not stop the later checks.
                String requestType = pathSegments.isEmpty() ? "" : pathSegments.get(0);
                if (!"config".equals(requestType)) {
                    message = getString(StringIds.configUrlInvalidRequest);
                }

                configUrl = pathSegments.size() > 1 ? pathSegments.get(1) : "";
                if (configUrl.isEmpty()) {
                    message = getString(StringIds.configUrlMissing);
                    configUrl = "";
                }
            }

        }

        // Checked before the validation message, so during a sync even an invalid link just shows
        // the sync toast, opens the main activity and finishes.
        boolean isSyncInProgress = ((HaikuApplication) requireActivity().getApplication()).getSyncManager() != null && ((HaikuApplication) requireActivity().getApplication()).getSyncManager().isSyncing();
        if (isSyncInProgress) {
            Toast.makeText(requireActivity().getApplicationContext(), StringIds.syncInProgress, Toast.LENGTH_LONG).show();
            ((HaikuApplication) requireActivity().getApplication()).launchMainActivity();
            callback.onFinished();
            return;
        }

        // A dialog already shown under the same tag is removed first so only one appears.
        // onFinished is not called here; MessageDialogFragment calls it when confirmed.
        if (!TextUtils.isEmpty(message)) {
            // Invalid data: show the message and stop
            MessageDialogFragment dialogInstance = (MessageDialogFragment) requireActivity().getSupportFragmentManager().findFragmentByTag(MessageDialogFragment.class.getName());
            if (dialogInstance != null) {
                FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
                ft.remove(dialogInstance);
                ft.commit();
            }
            Bundle args = MessageDialogFragment.newInstance(message);
            dialogInstance = new MessageDialogFragment();
            dialogInstance.setArguments(args);
            dialogInstance.show(requireActivity().getSupportFragmentManager(), MessageDialogFragment.class.getName());
            return;
        }

        boolean isLoggedIn = Connection.isAuthenticated(getEpicConnection());
        // An authenticated session is logged out before the fetch, even if the fetch later fails.
        if (isLoggedIn) {
            // Logout
            ((HaikuApplication) requireActivity().getApplication()).logout();
        }


        // Start Fetcher
        try {
            // Any failure in decoding the hex string, building the URL or starting the fetch lands
            // in the catch below. A started fetch reports back through onSuccess or onError.
            URL url = new URL(AesCipher.EMPTY.decryptHexUtf8(configUrl));
            ConfigurationFetcher fetcher = new ConfigurationFetcher(url);
            fetcher.fetch(this);

        } catch (Exception e) {

            Toast.makeText(requireActivity().getApplicationContext(), StringIds.configUrlInvalid, Toast.LENGTH_LONG).show();
            callback.onFinished();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        callback = (ConfigurationCallbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be present. handleUri runs on every onCreate, so a recreated fragment
        // handles the link again, using settings from the saved state rather than preferences.
        Uri data = getArguments().getParcelable("econfig_url");
        if (savedInstanceState != null) {
            settings = (ConfigurationSettingsCollection) savedInstanceState.getSerializable("meta_data_key");
        } else {
            loadSettings();
        }

        handleUri(data);
    }

    /**
     * Returning null gives this fragment no view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so settings survive recreation without rereading preferences.
        outState.putSerializable("meta_data_key", settings);
    }

    /**
     * Handles an error
     *
     * @param _commandError Error
     */
    @Override
    public void onError(CommandError _commandError) {
        // The error must carry a cause, since its localized message is appended to the text.
        final String exceptionMessage = getString(StringIds.configurationLoadError) + ": " + _commandError.getCause().getLocalizedMessage();
        Toast.makeText(requireActivity().getApplicationContext(), exceptionMessage, Toast.LENGTH_LONG).show();

        callback.onFinished();
    }

    /**
     * Returns false only when stored settings exist for the envelope GUID and their last update
     * equals the envelope's generated time cut to whole seconds; a missing entry or any other
     * time, older or newer, gives true. Example: generated 12:00:00.750 is compared as
     * 12:00:00.000.
     */
    private boolean isEnvelopeNewer(ConfigPackage result) {
        ScrambledConfig envelope = result.getConfig();

        if (settings == null)
            return true;

        ConfigurationSettings currentSettings = settings.get(envelope.getGuid());
        if (currentSettings != null) {
            IsoDateFormat df = new IsoDateFormat();
            Date envelopeDate = df.parse(result.getConfig().getGenerated(), new ParsePosition(0));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(envelopeDate);
            // Clearing milliseconds makes the comparison ignore them.
            calendar.set(Calendar.MILLISECOND, 0);
            envelopeDate = calendar.getTime();
            if (currentSettings.getLastUpdate() != null && currentSettings.getLastUpdate().equals(envelopeDate))
                return false;
        }

        return true;
    }

    /**
     * Shows a validation message with a footer; confirming calls onFinished on the activity.
     */
    public static final class MessageDialogFragment extends DialogFragment {

        private String message;
        private ConfigurationCallbacks callback;

        /**
         * Returns only the arguments Bundle; the caller creates the fragment and sets them.
         */
        public static Bundle newInstance(String message) {
            Bundle args = new Bundle();
            args.putString("message_args_key", message);
            return args;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Message and callback are read only when arguments exist; handleUri always sets them.
            if (getArguments() != null) {
                message = getArguments().getString("message_args_key");
                callback = (ConfigurationCallbacks) requireActivity();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle("");
            builder.setMessage(message + "\n" + getString(StringIds.configUrlMessageFooter));
            builder.setPositiveButton(getString(StringIds.dialogConfirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    callback.onFinished();
                }
            });
            return builder.create();
        }

        @Override
        public void onPause() {
            super.onPause();
            // Dismissing with state loss avoids the exception a normal dismiss throws once state
            // is saved; the dialog does not survive the activity pausing, and onFinished is not
            // called then.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Asks for the envelope password; the retry flag picks the message shown after a wrong entry.
     * Confirming forwards the text to the URL handler and cancelling finishes.
     */
    public static final class PasswordDialogFragment extends DialogFragment {

        private boolean retry;
        private ConfigPackage envelope;
        private ConfigurationCallbacks callback;
        private ConfigurationLoadCallback urlHandler;

        /**
         * The package is stored in the arguments so a recreated dialog still has it.
         */
        private static Bundle newInstance(ConfigPackage config, boolean retry) {
            Bundle args = new Bundle();
            args.putSerializable("envelope_holder", config);
            args.putBoolean("retry", retry);
            return args;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);

            // Found by tag in the same fragment manager; stays null if no fragment has that tag.
            urlHandler = (ConfigurationLoadCallback) getFragmentManager().findFragmentByTag("urlHandlerNoUI");
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            envelope = (ConfigPackage) getArguments().getSerializable("envelope_holder");
            retry = getArguments().getBoolean("retry");
            callback = (ConfigurationCallbacks) requireActivity();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle(getString(StringIds.passwordDialogTitle));
            
            if (retry)
                builder.setMessage(String.format(getString(StringIds.passwordDialogRetryMessage), envelope.getConfig().getName()));
            else
                builder.setMessage(String.format(getString(StringIds.passwordDialogMessage), envelope.getConfig().getName()));

            final EditText et = new AppCompatEditText(getContext());
            et.setSingleLine(true);
            et.setLines(1);
            et.setMaxLines(1);
            et.setHorizontallyScrolling(true);

            // Apply some padding to the dialog
            int padding = getResources().getDimensionPixelSize(Dimens.dialogPadding);
            et.setTransformationMethod(new MaskedPasswordTransformationMethod());
            builder.setView(et, padding, 0, padding, 0);

            // Back and outside touches cannot dismiss the dialog, so the user must confirm or
            // cancel, and each button continues the flow.
            setCancelable(false);

            // Set up the buttons
            builder.setPositiveButton(getString(StringIds.dialogConfirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Never empty here, since DialogShowListener keeps the button disabled on
                    // empty input; a non-empty input is what marks a user attempt in
                    // onConfigurationLoaded.
                    String dialogInput = et.getText().toString();
                    urlHandler.onConfigurationLoaded(dialogInput, envelope);
                }
            });
            builder.setNegativeButton(getString(StringIds.dialogCancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    callback.onFinished();
                }
            });
            final AlertDialog dialog = builder.create();
            // Disables confirm until text is typed.
            dialog.setOnShowListener(new DialogShowListener(this, dialog, et));
            return dialog;
        }

        @Override
        public void onDetach() {
            super.onDetach();
            // Cleared on detach and found again in the next onAttach.
            this.urlHandler = null;
        }
        
    }

    /**
     * An empty input tells onConfigurationLoaded to try the stored password first.
     */
    @Override
    public void onSuccess(ConfigPackage result) {
        onConfigurationLoaded("", result);
    }

    @Override
    public void onConfigurationLoaded(String dialogInput, ConfigPackage result) {
        if (result == null) {
            Toast.makeText(requireActivity().getApplicationContext(), StringIds.configurationLoadError, Toast.LENGTH_LONG).show();
            callback.onFinished();
            return;
        }
        boolean wrongPassword = !dialogInput.isEmpty();
        if(dialogInput.isEmpty()){
            dialogInput = findEnvironmentName(result.getConfig().getGuid());
        }
        // Validate password
        boolean validatePassword = ScrambledConfig.checkPassword(result.getConfig(), dialogInput);
        if (!validatePassword) {
            validatePassword = ScrambledConfig.checkPassword(result.getConfig(), "");
            if (validatePassword) {
                dialogInput = "";
            } else {
                showPasswordDialog(result, wrongPassword);
                return;
            }
        }

        try {
            Configuration2 configuration2 = ScrambledConfig.decrypt(result.getConfig(), dialogInput);
            HaikuApplication application = (HaikuApplication) requireActivity().getApplication();
            // When decryption gives null or the envelope matches the stored settings, the flow
            // just finishes without storing or restarting.
            if (configuration2 != null && isEnvelopeNewer(result)) {
                // The password that worked, possibly empty, is what gets stored in the settings.
                application.getConfiguration().addConfiguration(configuration2, result, dialogInput, result.getUrl());
                // onFinished runs before the restart.
                callback.onFinished();
                application.restartApp();
            } else {
                callback.onFinished();
            }
        } catch (IOException | ConfigurationException e) {

            Toast.makeText(requireActivity().getApplication(), StringIds.configurationDecryptError, Toast.LENGTH_LONG).show();
            callback.onFinished();
        }
    }

    /**
     * Removes any password dialog already shown under this tag so only the new one, with the
     * current package and retry flag, remains.
     */
    private void showPasswordDialog(ConfigPackage _config, boolean _wrongPassword) {
        PasswordDialogFragment dialogInstance = (PasswordDialogFragment) requireActivity().getSupportFragmentManager().findFragmentByTag(PasswordDialogFragment.class.getName());
        if (dialogInstance != null) {
            FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
            ft.remove(dialogInstance);
            ft.commit();
        }
        Bundle args = PasswordDialogFragment.newInstance(_config, _wrongPassword);
        dialogInstance = new PasswordDialogFragment();
        dialogInstance.setArguments(args);
        dialogInstance.show(requireActivity().getSupportFragmentManager(), PasswordDialogFragment.class.getName());
    }
}
