/*
 * Keeps offline accounts as JSON strings in one private shared-preferences file, each under its
 * prefix, "$$" and the login ID. login loads the account for the requested ID, checks that the
 * device time zone has the same rules as the stored one, then unlocks it with the password. Every
 * result reaches the callback before login returns. Consecutive wrong passwords are counted under
 * "LoginAttempts", and the tenth wipes the whole file.
 */
package com.brivitra.haiku.android.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.login.LoginRequest;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a collection of {@link OfflineCredentials} accessible by
 * {@code LoginId}.
 */
public class OfflineAccountStore
{
    private Context context;
    private SharedPreferences preferences;
    /**
     * Prefix for account keys; stores with different prefixes still share the same file and the
     * same attempt counter.
     */
    private String keyPrefix;

    public OfflineAccountStore(String keyPrefix, Context context)
    {
        this.context = context;
        preferences = context.getSharedPreferences(
                "com.brivitra.haiku.offline.Accounts",
                Context.MODE_PRIVATE);
        this.keyPrefix = keyPrefix;
    }

    private String accountKey(String loginId)
    {
        // For example, prefix "p" and login ID "abc" give the key "p$$abc".
        return keyPrefix + "$$" + loginId;
    }

    /**
     * Clears the account map and adds the provided {@code OfflineCredentials}.
     *
     * @param newCredentials {@link OfflineCredentials}.
     */
    public void replaceAccount(OfflineCredentials newCredentials)
    {
        // clear() removes every key in the file, including accounts under other prefixes and the
        // LoginAttempts counter.
        preferences.edit().clear().apply();
        saveAccount(newCredentials);
    }

    public void login(LoginRequest request, TimeZone timeZone, LoginCallback callback)
    {
        OfflineCredentials credentials = loadAccount(request.getLoginId());
        if (credentials == null)
        {
            callback.onError(context.getString(StringIds.offlineErrorNoAccount));
        }
        else if (!timeZone.hasSameRules(credentials.getTimeZone()))
        {
            callback.onError(context.getString(StringIds.offlineErrorTimeZone,
                timeZone.getDisplayName(Locale.getDefault())));
        }
        else
        {
            // Unlock OfflineCredentials
            UnlockedCredentials unlocked = credentials.unlock(request.getPassword());
            if (unlocked != null)
            {
                // A successful unlock resets the failure counter to zero.
                preferences.edit().putInt("LoginAttempts", 0).apply();
                callback.onSuccess(unlocked);
            }
            else
            {
                // Store number of consecutive login failures
                int loginAttempts = preferences.getInt("LoginAttempts", 0) + 1;
                if (loginAttempts >= 10)
                {
                    // Too many login attempts, clear accounts.
                    preferences.edit().clear().apply();
                }
                else
                {
                    preferences.edit().putInt("LoginAttempts", loginAttempts).apply();
                }

                // Inform user that password was incorrect.
                callback.onError(context.getString(StringIds.offlineErrorWrongPassword));
            }
        }
    }

    public OfflineCredentials loadAccount(String loginId)
    {
        // Returns null when the key is absent or the stored text cannot be parsed, including when
        // a field the OfflineCredentials constructor requires is missing.
        String accountJson = preferences
                .getString(accountKey(loginId), null);
        if (accountJson == null)
        {
            return null;
        }

        try
        {
            JSONObject json = new JSONObject(accountJson);
            return new OfflineCredentials(json);
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    public boolean hasAccount(String loginId)
    {
        // Parses the whole account just to test for it.
        return loadAccount(loginId)
                != null;
    }

    public void saveAccount(OfflineCredentials credentials)
    {
        SharedPreferences.Editor preferences = this.preferences.edit();
        // Writes over any account already stored for the same login ID under this prefix.
        preferences.putString(accountKey(credentials.getLoginId()), credentials.toJson()
                .toString());
        preferences.apply();
    }
}
