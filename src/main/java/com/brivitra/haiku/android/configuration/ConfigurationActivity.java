/*
 * Lets the user pick a configuration environment. onCreate builds a bare container and shows every
 * configuration the application knows. showEnvironments replaces that list with one
 * configuration's environments and puts the change on the back stack. applyEnvironment stores the
 * choice in the application configuration and closes the activity. EnvironmentListFragment calls
 * the two listener methods by casting its host activity.
 */
package com.brivitra.haiku.android.configuration;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.config.Configuration2;
import app.config.Environment2;

import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;

import java.util.ArrayList;
import java.util.Collections;

public class ConfigurationActivity extends AppCompatActivity implements ConfigurationListener {

    @Override
    public void applyEnvironment(Environment2 environment, Configuration2 configuration) {
        ((HaikuApplication)(getApplication())).getConfiguration().selectEnvironment(environment ,configuration);
        // Closing right after the selection returns control to whatever started the picker.
        finish();
    }

    @Override
    public void showEnvironments(Configuration2 configuration) {
        // The single configuration is wrapped in a one-element list, which makes
        // EnvironmentListFragment show that configuration's environments instead of the
        // configuration list.
        Fragment fragment =  Fragment.instantiate(this, EnvironmentListFragment.class.getName(), EnvironmentListFragment.newInstance(new ArrayList<Configuration2>(Collections.singletonList(configuration))));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(ViewIds.fragmentContainer, fragment, "Environments");
        // Adding to the back stack lets Back return to the full configuration list.
        ft.addToBackStack("Environments");
        ft.commit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The container is created in code, and its id is set to ViewIds.fragmentContainer so the
        // fragment transactions can target it.
        FrameLayout layout = new FrameLayout(this);
        layout.setId(ViewIds.fragmentContainer);
        setContentView(layout);

        ArrayList<Configuration2> configs = new ArrayList<>(((HaikuApplication)(getApplication())).getConfiguration().getConfigurations());

        // After recreation the fragment manager restores the shown fragment itself, so the initial
        // list is added only on first creation.
        if(savedInstanceState == null) {

            Fragment fragment = Fragment.instantiate(this, EnvironmentListFragment.class.getName(),
                    EnvironmentListFragment.newInstance(configs));
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(ViewIds.fragmentContainer, fragment, "ConfigurationCollection");
            ft.commit();
        }
    }
}
