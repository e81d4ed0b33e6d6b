/*
 * Security setup prompt: it inflates a layout with two buttons and forwards each click to the host
 * activity, which decides what skipping or setting up security does; the title shows the
 * application name.
 */
package com.brivitra.haiku.android.department;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivitra.android.TitleValue;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;

import app.platform.Platform2;

/**
 * This class provides UI to guide the user if no security has been put in place by the user. The UI allows the user to skip setting up security or to set it up
**/
public class NoUserSecurityFragment extends HaikuFragment
{
    public interface NoUserSecurityListener
    {
        void onSkipSecurity();
        void onSetupSecurity();
    }

    private NoUserSecurityListener callbacks;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // The activity must implement NoUserSecurityListener or attaching throws, so the click
        // handlers call callbacks without a null check.
        if(!(activity instanceof NoUserSecurityListener))
            throw new IllegalStateException("Parent Activity must implement " + NoUserSecurityListener.class.getSimpleName());

        callbacks = (NoUserSecurityListener) activity;
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState)
    {
        super.onCreateSecure(savedInstanceState);

        // The title is set once in onCreateSecure from the platform's app info, not in
        // onCreateView.
        setTitle(new TitleValue.StringValue(Platform2.getAppInfo().getAppName()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching to the container, because the fragment framework adds the
        // returned view itself.
        View view = inflater.inflate(ResourceIds2.no_user_security_fragment, container, false);

        ((Button) view.findViewById(ViewIds.setup_security_button)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The fragment keeps no state of its own; setup and skip both hand control to the
                // activity.
                callbacks.onSetupSecurity();
            }
        });

        ((Button) view.findViewById(ViewIds.skip_security_button)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                callbacks.onSkipSecurity();
            }
        });

        return view;
    }
}
