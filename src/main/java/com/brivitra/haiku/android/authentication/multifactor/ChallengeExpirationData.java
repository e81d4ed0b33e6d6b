/*
 * Indexes challenge expiration entries by their authentication factor so callers can look one up
 * by factor. The nested holder is a shared object bound to the current context. It keeps one
 * instance of that index and replaces null with an empty index, so its getter never returns null.
 */
package com.brivitra.haiku.android.authentication.multifactor;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;
import com.brivitra.haiku.android.authentication.multifactor.ecf.ChallengeExpiration;
import com.brivitra.login.multifactor.ecf.AuthFactor;

import java.io.Serializable;
import java.util.HashMap;

public class ChallengeExpirationData implements Serializable
{
    private final HashMap<AuthFactor, ChallengeExpiration> expirationsByFactor = new HashMap<>();

    public ChallengeExpirationData(ChallengeExpiration[] expirations)
    {
        // A null array leaves the map empty. Entries without a factor are skipped. When two
        // entries share a factor, the later one overwrites the earlier one.
        if (expirations != null)
        {
            for (ChallengeExpiration expiration : expirations)
            {
                if (expiration.getFactorID() != null)
                {
                    expirationsByFactor.put(expiration.getFactorID(), expiration);
                }
            }
        }
    }

    public ChallengeExpiration findExpiration(AuthFactor factor)
    {
        // Returns null when no entry was stored for the factor, including for a null factor.
        return expirationsByFactor.get(factor);
    }

    public static class ChallengeExpirationDataHolder extends SharedObject
    {
        private ChallengeExpirationData _data = new ChallengeExpirationData(new ChallengeExpiration[0]);

        @Override
        public ContextType getBoundContextType()
        {
            return ContextType.CURRENT;
        }

        public ChallengeExpirationData getChallengeExpirationData()
        {
            return _data;
        }

        /**
         * Null is stored as an empty index so that readers such as findExpiration callers never
         * need a null check on the holder's value.
         */
        public void setChallengeExpirationData(ChallengeExpirationData data)
        {
            if (data == null)
            {
                _data = new ChallengeExpirationData(new ChallengeExpiration[0]);
            }
            else
            {
                _data = data;
            }
        }
    }
}
