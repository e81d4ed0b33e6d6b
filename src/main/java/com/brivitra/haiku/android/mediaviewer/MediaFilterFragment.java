/*
 * Lets the user edit two media list filters, showing only their own items and only supported file
 * types, and hands the chosen values back to the target fragment on back navigation. Starting
 * values come from the bundle built by createArguments, or from saved state after recreation, and
 * the switches write straight into the two fields. A third argument decides whether the
 * supported-types switch may be turned off. canGoBack shows a toast only when a value differs from
 * the arguments, then always posts the result.
 */
package com.brivitra.haiku.android.mediaviewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;

public class MediaFilterFragment extends HaikuFragment implements BackNavigable {

    /**
     * Bundle keys shared by the arguments and the saved instance state; the result intent uses
     * different keys.
     */
    static final String ShowMineOnly = "ShowMineOnly";
    static final String ShowSupportedFileTypesOnly = "ShowSupportedFileTypesOnly";
    static final String EnableForSupportedFileTypes = "EnableForSupportedFileTypes";

    /**
     * Current switch values; they start from arguments or saved state and are compared with the
     * arguments to find pending changes.
     */
    private boolean mineOnly;
    private boolean supportedFileTypesOnly;

    /**
     * True when either value differs from the one the fragment was opened with; arguments
     * mineOnly=false with the field now true gives true. A switch turned on and back off counts as
     * no change.
     */
    private boolean hasPendingChanges() {
        return mineOnly != getArguments().getBoolean(ShowMineOnly)
                || supportedFileTypesOnly != getArguments().getBoolean(ShowSupportedFileTypesOnly);
    }

    /**
     * Builds the bundle read by onCreate, hasPendingChanges and the supported-types listener.
     */
    public static Bundle createArguments(boolean mineOnly, boolean supportedFileTypesOnly, boolean enableForSupportedFileTypes) {
        final Bundle arguments = new Bundle();
        arguments.putBoolean(ShowMineOnly, mineOnly);
        arguments.putBoolean(ShowSupportedFileTypesOnly, supportedFileTypesOnly);
        arguments.putBoolean(EnableForSupportedFileTypes, enableForSupportedFileTypes);
        return arguments;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins after recreation, so edits made before it are kept; the arguments stay
        // as they were and remain the baseline for hasPendingChanges.
        if (savedInstanceState == null) {
            mineOnly = getArguments().getBoolean(ShowMineOnly);
            supportedFileTypesOnly = getArguments().getBoolean(ShowSupportedFileTypesOnly);
        } else {
            mineOnly = savedInstanceState.getBoolean(ShowMineOnly);
            supportedFileTypesOnly = savedInstanceState.getBoolean(ShowSupportedFileTypesOnly);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated layout is handed to the base class, and the view returned is the one the
        // base onCreateView builds.
        final View v = inflater.inflate(R.layout.media_filter_fragment, container, false);
        setContentView(v);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ShowMineOnly, mineOnly);
        outState.putBoolean(ShowSupportedFileTypesOnly, supportedFileTypesOnly);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showContent();

        setTitle(getString(R.string.media_filter_title));

        final Switch mineOnlyFilter = view.findViewById(R.id.mine_only_switch);
        final Switch supportedExtensionsOnly = view.findViewById(R.id.supported_file_types_switch);

        // Initial states are set before the listeners are attached, so these calls do not fire
        // them.
        mineOnlyFilter.setChecked(mineOnly);
        supportedExtensionsOnly.setChecked(supportedFileTypesOnly);

        mineOnlyFilter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mineOnly = isChecked;
            }
        });

        supportedExtensionsOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With no arguments or with the flag set, the switch works normally. Otherwise
                // turning it off is undone: setChecked(true) re-enters this listener with
                // isChecked true, which matches neither branch, so the field stays unchanged while
                // locked.
                if (getArguments() == null || getArguments().getBoolean(EnableForSupportedFileTypes)) {
                    supportedFileTypesOnly = isChecked;
                } else if (!isChecked) {
                    // The supported-file-types filter cannot be turned off here; force it back on
                    Toast.makeText(getContext(), getString(R.string.supported_file_types_filter_locked), Toast.LENGTH_SHORT)
                            .show();
                    supportedExtensionsOnly.setChecked(true);
                }
            }
        });
    }

    @Override
    public boolean canGoBack() {
        // The toast reflects the final values: any filter on gives the applied message, both off
        // gives the cleared one; with no change no toast appears.
        if (hasPendingChanges()) {
            if (mineOnly || supportedFileTypesOnly) {
                Toast.makeText(getContext(), R.string.media_filter_applied, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), R.string.media_filter_cleared, Toast.LENGTH_LONG).show();
            }
        }
        // The result is delivered by calling the target fragment directly with RESULT_OK, under
        // ShowMineOnlyIntentKey and ShowSupportedFileTypesOnlyIntentKey rather than the bundle
        // keys.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                new Intent()
                        .putExtra("ShowMineOnlyIntentKey",
                                mineOnly)
                        .putExtra("ShowSupportedFileTypesOnlyIntentKey",
                                supportedFileTypesOnly));
        // Returns false in every case, after the result has been sent.
        return false;
    }
}
