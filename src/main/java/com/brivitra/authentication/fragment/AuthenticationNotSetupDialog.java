/*
 * Shows a message dialog saying authentication is not set up. Its positive button finds a
 * SetupRequestListener through FragmentUtils.findCallback and calls onSetupRequested.
 * Companion.show adds the dialog to the child manager of a fragment that must itself implement
 * SetupRequestListener, tagged with this class's name. It does not look for an existing tag first,
 * so each call shows a new dialog.
 */
package com.brivitra.authentication.fragment;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brivitra.authentication.AuthenticationResources;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.android.util.FragmentUtils;

import java.util.HashMap;

public final class AuthenticationNotSetupDialog extends MessageDialogFragment<Object> {

    public static final Companion Companion = new Companion();
    private HashMap cachedViews;

    public interface SetupRequestListener {
        void onSetupRequested();
    }

    @Override
    protected void configureBuilder(AlertDialog.Builder alertDialogBuilder) {
        AlertDialog.Builder it;
        // Each step of the builder chain is null-checked. If the builder, or the builder returned
        // by any setter, is null, the dialog gets no title, message or button beyond that point.
        if (alertDialogBuilder != null && (it = alertDialogBuilder.setTitle(AuthenticationResources.authentication_not_setup_title)) != null && (it = it.setMessage(AuthenticationResources.authentication_not_setup_message)) != null) {
            it.setPositiveButton(AuthenticationResources.authentication_not_setup_button, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // The listener is looked up when the button is clicked, not when the dialog is
                    // built.
                    FragmentUtils.findCallback(AuthenticationNotSetupDialog.this, SetupRequestListener.class).onSetupRequested();
                }
            });
        }
    }

    public static final class Companion {

        private final void showDialog(FragmentManager fragmentManager, String tag) {
            AuthenticationNotSetupDialog dialog = new AuthenticationNotSetupDialog();
            dialog.setArguments(MessageDialogFragment.createArgsBundle(true));
            dialog.show(fragmentManager, tag);
        }

        /**
         * The intersection bound forces the caller to be both a Fragment and a
         * SetupRequestListener at compile time.
         */
        public final <F extends Fragment & SetupRequestListener> void show(F fragment) {
            FragmentManager childFragmentManager = fragment.getChildFragmentManager();
            String name = AuthenticationNotSetupDialog.class.getName();
            this.showDialog(childFragmentManager, name);
        }

        private Companion() {
        }

    }

    public void clearCachedViews() {
        if (this.cachedViews != null) {
            this.cachedViews.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }
}
