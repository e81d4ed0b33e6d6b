/*
 * Base for login fragments. It builds one LoginSettings object in onCreate from the application's
 * current environment and passes it to the subclass's applySettings on every onResume.
 * notifySettings lets subclass code read that same object through a callback.
 */
package com.brivitra.haiku.android.authentication;

import android.os.Bundle;

import app.config.Environment2;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.login.LoginStatusListener;

public abstract class BaseLoginFragment<Host> extends HaikuFragment<Object, Host> implements LoginStatusListener
{

    public interface SettingsListener
    {
        void onSettings(LoginSettings settings);
    }

    private LoginSettings settings;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Settings are built once per fragment instance, so they reflect the environment as it was
        // when the fragment was created.
        settings = createSettings(getHaikuApplication().getCurrentEnvironment());
    }

    protected abstract LoginSettings createSettings(Environment2 environment);

    @Override
    public void onResume()
    {
        super.onResume();
        applySettings(settings);
    }

    /**
     * This depends on onCreate having run first, because before that the listener receives null.
     */
    protected final void notifySettings(SettingsListener listener)
    {
        listener.onSettings(settings);
    }

    protected abstract void applySettings(LoginSettings settings);
}
