/*
 * Keeps at most one offline credential and one secret byte array in static fields shared across
 * the process. cacheCredential replaces the credential only for a password login with a non-empty
 * password, tying it to the current environment's GUID and the device time zone. clear drops the
 * credential. clearSecret zero-fills the array before releasing it.
 */
package com.brivitra.haiku.android.authentication;

import app.config.ConfigNode;
import app.config.EnvironmentLookup;
import app.platform.Environment2;
import app.platform.Platform2;
import com.brivitra.haiku.android.login.OfflineCredentials;
import com.brivitra.login.LoginRequest;

public final class CredentialCache
{
    private static OfflineCredentials cachedCredential = null;
    private static byte[] secret;

    public static final void clear()
    {
        cachedCredential = null;
    }

    public static final void clearSecret()
    {
        if (secret != null)
        {
            // overwrite the secret with zeros before dropping it
            kotlin.collections.ArraysKt.fill(secret, (byte) 0, 0, secret.length);
        }
        // After this, getSecret returns null until setSecret is called again.
        secret = null;
    }

    /**
     * @return cached secret if available, null otherwise
     */

    public static final byte[] getSecret()
    {
        // Returns the stored array itself, so a later clearSecret zeroes the bytes any caller
        // still holds.
        return secret;
    }

    /**
     * @return cached {@link OfflineCredentials} if available, null otherwise
     */

    public static final OfflineCredentials getCachedCredential()
    {
        return cachedCredential;
    }

    public static final void cacheCredential(LoginRequest credential, EnvironmentLookup environmentProvider)
    {
        // Other login types and empty passwords leave any previously cached credential unchanged.
        if (credential.getLoginType() == LoginRequest.LoginType.PASSWORD && credential.getPassword().length() > 0)
        {
            String u = credential.getLoginId();
            String p = credential.getPassword();
            ConfigNode configNode = environmentProvider.getCurrentEnvironment();
            String e = configNode.getGuid();
            Environment2 deviceInfo = Platform2.getEnvironment();
            // The time zone is captured when the credential is cached, not when it is later used.
            cachedCredential = OfflineCredentials.create(u, p, e, deviceInfo.getTimeZone());
        }
    }

    public static final void setSecret(byte[]  value)
    {
        // Keeps the caller's array reference, so clearSecret will overwrite the caller's bytes as
        // well.
        secret = value;
    }
}
