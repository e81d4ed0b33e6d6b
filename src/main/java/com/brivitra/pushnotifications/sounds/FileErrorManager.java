/*
 * Tracks sound errors either as one global error or as per-file errors keyed by uId, and turns
 * them into a single user message or log output. setGlobalError empties the file map and
 * setFileError clears the global error, so at most one of the two kinds is held at a time. Queries
 * check the global error first, so while it is set every uId reports it. All access goes through
 * one static lock shared by every instance.
 */
package com.brivitra.pushnotifications.sounds;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivitra.pushnotifications.StringResources2;

import java.util.HashMap;
import java.util.Set;

class FileErrorManager
{
    ///
    /// Properties
    ///
    private static final Object LOCK = new Object();
    private final HashMap<String, SoundException> fileErrors = new HashMap<>();
    private SoundException globalError;

    ///
    /// Functions
    ///
    public void clearFileError(String uId)
    {
        if (TextUtils.isEmpty(uId)) { return; }

        synchronized(LOCK) {
            fileErrors.remove(uId);
        }
    }

    public void clearErrors()
    {
        synchronized(LOCK) {
            globalError = null;
            fileErrors.clear();
        }
    }

    public boolean hasError(String uId)
    {
        if (TextUtils.isEmpty(uId)) { return false; }

        synchronized(LOCK)
        {
            // A global error applies to every file, so any non-empty uId counts as failed.
            if (globalError != null) { return true; }
            return fileErrors.containsKey(uId);
        }
    }

    public SoundException getError(String uId)
    {
        if (TextUtils.isEmpty(uId)) { return null; }

        synchronized(LOCK) {
            if (globalError != null) { return globalError; }

            return fileErrors.get(uId);
        }
    }

    public String getErrorMessage(Context context)
    {
        synchronized(LOCK)
        {
            if (globalError != null)
            { return globalError.getErrorMessage2(context); }

            if (fileErrors.size() < 1) { return null; }

            // HashMap iteration order is unspecified, so which error counts as first is arbitrary
            // when several are stored.
            SoundException firstError = fileErrors.values().iterator().next();
            String localisedErrror =  firstError.getErrorMessage2(context);

            // Size is at least one here, so this is the single-error case.
            if (fileErrors.size() <= 1) { return localisedErrror; }

            SoundException.SoundErrorType errorType = firstError.getErrorType();

            boolean sameErrorType = true;

            for (SoundException error : fileErrors.values())
            {
                if (errorType != error.getErrorType())
                {
                    sameErrorType = false;
                    break;
                }
            }

            // These types are not tied to one file, and only when every stored error shares one of
            // them is its own message shown. Example: two files both NetworkUnavailable give that
            // message, while one NetworkUnavailable plus one AuthenticationFailed, or two errors
            // of an unlisted type, give the generic message.
            boolean isSpecialType = errorType == SoundException.SoundErrorType.AuthenticationFailed
                    || errorType == SoundException.SoundErrorType.NetworkUnavailable
                    || errorType == SoundException.SoundErrorType.DiskAccessFailure
                    || errorType == SoundException.SoundErrorType.NotEnoughSpace;

            if (sameErrorType && isSpecialType) { return localisedErrror; }

            // Mixed or file-specific errors fall back to a generic message
            return context.getApplicationContext().getResources().getString(StringResources2.multipleFileErrors);
        }
    }

    public boolean hasAnyError()
    {
        synchronized(LOCK)
        {
            if (globalError != null) { return true; }

            int size = fileErrors.size();
            return (size > 0);
        }
    }

    public void logErrors(Context context)
    {
        synchronized(LOCK)
        {
            if (globalError != null)
            {
                String debug = globalError.getDebugText2(context);
                Log.i("FileErrorManager", "Global error logged: " + debug);
            }

            Set<String> keys = fileErrors.keySet();
            for (String key : keys)
            {
                // The global error and the file errors are never held together, so this returns
                // the map entry for the key.
                SoundException err = getError(key);
                String errText = err.getDebugText2(context);
                Log.i("FileErrorManager", "File "+key+": " + errText);
            }
        }
    }

    public boolean setFileErrorType(String uId, SoundException.SoundErrorType errorType)
    {
        SoundException err = new SoundException(errorType);
        return setFileError(uId, err);
    }

    public boolean setFileError(String uId, SoundException error)
    {
        if (TextUtils.isEmpty(uId)) { return false; }
        if (error == null) { return false; }

        synchronized(LOCK)
        {
            // Recording a file error drops any global error, keeping the two kinds exclusive.
            globalError = null;
            fileErrors.put(uId, error);
            return true;
        }
    }

    public void setGlobalErrorType(SoundException.SoundErrorType errorType)
    {
        SoundException err = new SoundException(errorType);
        setGlobalError(err);
    }

    public void setGlobalError(SoundException error)
    {
        synchronized(LOCK)
        {
            // A global error replaces all per-file errors; passing null just clears everything.
            fileErrors.clear();
            globalError = error;
        }
    }
}
