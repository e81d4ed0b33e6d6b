/*
 * Shows a fixed message with a dismiss button and, once resumed, nests a patient summary fragment
 * in its container. onCreateView builds the views and keeps the root so onResume can find the
 * container, so onResume relies on onCreateView having run first. A deep-link navigation request
 * dismisses the dialog.
 */
package com.brivitra.clinical.components;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.clinical.results.PatientSummaryFragment;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.util.FragmentUtils;

public class MessageDialog extends SecureFragment {
    /**
     * The fully qualified class name, usable as the fragment tag when showing this dialog.
     */
    public static final String TAG =  MessageDialog.class.getName();
    private View rootView;

    public static MessageDialog create() {
        return new MessageDialog();
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework attaches the returned view to the
        // container.
        rootView = inflater.inflate(LayoutIds.messageLayout, container, false);
        TextView tv = (TextView)rootView.findViewById(ViewIds.textView);
        tv.setText(StringIds.message);

        Button btn = (Button)rootView.findViewById(ViewIds.dismissButton);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return rootView;
    }

    @Override
    public boolean onNavigationChangeRequested(NavigationState navigationState) {
        if (navigationState.getScreen().getType() == MenuEntry.NavigationTrigger.DeepLink) {
            dismiss();
        }
        // Reports false whether or not the dialog was dismissed.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Attach the summary fragment only once
        if(getChildFragmentManager().findFragmentByTag(PatientSummaryFragment.TAG) == null) {
            // Each resume repeats this check; a summary already registered under its tag, whether
            // added earlier or restored, skips the add.
            Bundle bundle = PatientSummaryFragment.createArgsBundle(false);
            Fragment fragment = FragmentUtils.instantiateFragment(this.getHostActivity(), PatientSummaryFragment.class.getName(), bundle);
            ((FrameLayout)rootView.findViewById(ViewIds.fragmentContainer)).removeAllViews();
            // The container's existing views are cleared first, so only the summary fragment's
            // view ends up inside it.
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(ViewIds.fragmentContainer, fragment, PatientSummaryFragment.TAG);
            ft.commit();
        }
    }
}
