package com.brivitra.haiku.android.infrastructure.command;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.authentication.CredentialCache;
import com.brivitra.haiku.android.login.OfflineCredentials;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.switchboard.resources.io.FilePathResolverImpl;
import com.brivitra.switchboard.support.DependencyScope;
import com.brivitra.util.Base64Codec;
import com.brivitra.util.io.EncryptedObjectStore;
import com.brivitra.util.io.FileSerializer;

/**
 * A {@link HaikuFragment} which retrieves the cipher key and makes it available for {@link com.brivitra.util.io.EncryptedObjectStore} access.
 * If a non-empty cipher key is returned it is set onto the {@link com.brivitra.util.io.EncryptedObjectStore} via {@link com.brivitra.util.io.EncryptedObjectStore#setEncryptionKey}.
 * Use the {@link Callback#onGetCipherKeySuccess(byte[])} and {@link Callback#onGetCipherKeyFailed(CommandError)} methods to handle the response.
 */
public class GetCipherKeyWorkFragment extends HaikuFragment
{
    /**
     * Host activity, fragment, or whatever which needs to handle the response of retrieving the cipher key.
     */
    public interface Callback
    {
        /**
         * Get cipher key succeeded.
         * @param cipherKey the cipher key decoded from Base64.
         */
        void onGetCipherKeySuccess(byte[] cipherKey);

        /**
         * Get cipher key command failed.
         * @param err error
         */
        void onGetCipherKeyFailed(CommandError err);
    }

    /**
     * Both createArgsBundle and onCreate use this constant, so changing its value keeps the writer
     * and the reader in step.
     */
    private static final String BUNDLE_ARG_FORCE_NEW_KEY = "RequestContext";
    private static final String BUNDLE_ARG_COMMAND_STARTED = "CommandStarted";

    /**
     * Set once in onCreate from the arguments and fixed for the fragment's life.
     */
    private boolean _forceNewKey;
    /**
     * True once the fetch has begun. It is saved across recreation so a recreated fragment does
     * not fetch again.
     */
    private boolean _commandStarted;
    private Callback _callback;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // The host is found at attach time and dropped in onDetach, so it is only held while the
        // fragment is attached.
        _callback = FragmentUtils.findCallback(this, Callback.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Arguments must be present. The static add() always sets them; an instance created any
        // other way would have none.
        _forceNewKey = args.getBoolean(BUNDLE_ARG_FORCE_NEW_KEY, false);

        // A fresh start has no saved state, so the flag starts false and onResume begins the
        // fetch.
        _commandStarted = savedInstanceState != null && savedInstanceState.getBoolean(BUNDLE_ARG_COMMAND_STARTED, false);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        _callback = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Without this, recreation after a configuration change would reset the flag and send a
        // second key request.
        outState.putBoolean(BUNDLE_ARG_COMMAND_STARTED, _commandStarted);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // onResume runs on every return to the foreground; this flag makes the fetch start only
        // once.
        if(!_commandStarted)
        {
            // Set before the call, so the flag is already true if state is saved while the request
            // runs.
            _commandStarted = true;

            beginGetCipherKey();
        }
    }

    private void handleGetCipherKeyResponse(GetCipherKey.Response response)
    {
        // The response carries the key as Base64 text; this turns it into raw key bytes.
        byte[] cipherKey = Base64Codec.decode(response.getCipherKey());

        // Make sure we have a cipher key before adding it to EncryptedObjectStore.
        if(cipherKey != null && cipherKey.length > 0)
        {
            // The key is applied only when the registered serializer is an EncryptedObjectStore.
            // Any other serializer leaves it unused.
            FileSerializer fileSerializer = DependencyScope.getSingleton(FileSerializer.class);

            if(fileSerializer instanceof EncryptedObjectStore)
            {
                ((EncryptedObjectStore) fileSerializer).setEncryptionKey(cipherKey);
            }
        }

        // Success is reported even when the key is null or empty and the store was left unchanged.
        _callback.onGetCipherKeySuccess(cipherKey);
    }

    private void handleGetCipherKeyError(CommandError err)
    {
        _callback.onGetCipherKeyFailed(err);
    }

    private void beginGetCipherKey()
    {
        // With no offline credentials the account key is null, and it reaches the path resolver as
        // null.
        OfflineCredentials offlineCredentials = getHaikuApplication().getOfflineAccountOrCurrent();
        String accountKey = offlineCredentials != null ? offlineCredentials.getAccountKey() : null;

        Command<Object, GetCipherKey.Response> cmd = new GetCipherKeyCommand(
                getEpicConnection(),
                getAndroidID(),
                _forceNewKey,
                CredentialCache.getSecret(),
                new FilePathResolverImpl(
                        getContext().getFilesDir(),
                        accountKey));

        cmd.addOption(CommandOption.SuppressConnectionErrors);
        // The delegate gets the fragment as a parameter rather than capturing it. An error goes to
        // the failure callback; otherwise the response goes to the success callback.
        cmd.beginExecute(this, new TypedCommandDelegate<Object, GetCipherKey.Response, GetCipherKeyWorkFragment>() {
            @Override
            public void didFinish(GetCipherKeyWorkFragment fragment, Command<Object, GetCipherKey.Response> command) {

                if (command.hasError()) {
                    fragment.handleGetCipherKeyError(command.getError());
                } else {
                    fragment.handleGetCipherKeyResponse(command.getResponse());
                }
            }
        });
    }

    /**
     * ANDROID_ID is a device identifier; the annotation silences the lint warning about reading
     * hardware identifiers.
     */
    @SuppressLint("HardwareIds")
    private String getAndroidID()
    {
        return Settings.Secure.getString(getHaikuApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static void add(FragmentManager fragmentManager, boolean forceNewKey)
    {
        // The class name is the tag, so at most one instance exists per manager. While one is
        // present, a later call is ignored, including its forceNewKey value.
        if(fragmentManager.findFragmentByTag(GetCipherKeyWorkFragment.class.getName()) == null)
        {
            Fragment fragment = new GetCipherKeyWorkFragment();
            fragment.setArguments(createArgsBundle(forceNewKey));

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(fragment, GetCipherKeyWorkFragment.class.getName());
            transaction.commit();
        }
    }

    private static void remove(FragmentManager fragmentManager)
    {
        // Uses the same tag as add(); nothing happens when no instance is found.
        Fragment fragment = fragmentManager.findFragmentByTag(GetCipherKeyWorkFragment.class.getName());
        if(fragment != null)
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * Adds an instance of {@link GetCipherKeyWorkFragment} to retrieve the cipher key for the current user.
     * @param activity the {@link FragmentActivity} where the {@link GetCipherKeyWorkFragment} should run. If the {@link GetCipherKeyWorkFragment} already exists nothing happens.
     * @param forceNewKey true to force getting a new cipher key.
     * @param <F> type that extends {@link FragmentActivity} and implements {@link com.brivitra.haiku.android.infrastructure.command.GetCipherKeyWorkFragment.Callback}
     */
    public static <F extends FragmentActivity & GetCipherKeyWorkFragment.Callback> void add(F activity, boolean forceNewKey)
    {
        // The type bound requires the host to implement Callback, which onAttach then looks up.
        add(activity.getSupportFragmentManager(), forceNewKey);
    }

    /**
     * Removes the instance of {@link GetCipherKeyWorkFragment}
     * @param activity the {@link FragmentActivity} where the {@link GetCipherKeyWorkFragment} runs. If no {@link GetCipherKeyWorkFragment} exists nothing happens.
     * @param <F> type that extends {@link FragmentActivity} and implements {@link com.brivitra.haiku.android.infrastructure.command.GetCipherKeyWorkFragment.Callback}
     */
    public static <F extends FragmentActivity & GetCipherKeyWorkFragment.Callback> void remove(F activity)
    {
        remove(activity.getSupportFragmentManager());
    }

    /**
     * Removes the instance of {@link GetCipherKeyWorkFragment} from the child fragments of the given fragment.
     * @param fragment the {@link Fragment} whose child {@link GetCipherKeyWorkFragment} is removed.
     * @param <F> type that extends {@link Fragment} and implements {@link com.brivitra.haiku.android.infrastructure.command.GetCipherKeyWorkFragment.Callback}
     */
    public static <F extends Fragment & GetCipherKeyWorkFragment.Callback> void remove(F fragment)
    {
        // Searches only this fragment's child manager, not the activity's manager.
        remove(fragment.getChildFragmentManager());
    }

    private static Bundle createArgsBundle(boolean forceNewKey)
    {
        Bundle args = new Bundle();

        // Stored as a Boolean value; onCreate reads it back with getBoolean under the same key.
        args.putSerializable(BUNDLE_ARG_FORCE_NEW_KEY, forceNewKey);

        return args;
    }
}
