/*
 * Adds accept and cancel buttons to the message dialog built by the base class and forwards each
 * click to a MessageDialogListener found in the fragment hierarchy. The listener is found in
 * onAttach and cleared in onDetach, so clicks only reach a host that is currently attached.
 * Arguments come from factory.createArgs, which adds optional button titles to the base class's
 * title, message and blocking flag.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.HashMap;

import androidx.appcompat.app.AlertDialog;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.util.FragmentUtils;

public final class MessageDialogFragment2 extends MessageDialogFragment<Object>
{
    public static final MessageDialogBuilder factory = new MessageDialogBuilder();

    private MessageDialogListener listener;

    /**
     * The click handlers use this to read the listener at click time rather than when the dialog
     * is built, so they pick up a listener found again after the fragment reattaches.
     */
    public static final MessageDialogListener getListener(MessageDialogFragment2 fragment)
    {
        return fragment.listener;
    }

    @Override
    protected void configureBuilder(AlertDialog.Builder builder)
    {
        // A title stored in the arguments wins. If it is absent, the string resource is used, and
        // without a context the title is null.
        final CharSequence acceptButtonTitle = (getArguments() != null && getArguments().getCharSequence("AcceptButtonTitle") != null) ? getArguments().getCharSequence("AcceptButtonTitle") : (getContext() != null) ? (CharSequence)getContext().getString(StringIds.accept) : null;
        final CharSequence cancelButtonTitle = (getArguments() != null && getArguments().getCharSequence("CancelButtonTitle") != null) ? getArguments().getCharSequence("CancelButtonTitle") : (getContext() != null) ? (CharSequence)getContext().getString(StringIds.Cancel) : null;

        if (builder != null)
        {
            builder.setPositiveButton(
                  acceptButtonTitle,
                  new DialogInterface.OnClickListener() {
                     @Override
                     public final void onClick(DialogInterface dialogInterface, int which) {
                        MessageDialogListener currentListener = MessageDialogFragment2.getListener(MessageDialogFragment2.this);
                        // After onDetach the listener is null and the click is ignored.
                        if(currentListener != null) {
                           currentListener.onPositiveClick(MessageDialogFragment2.this);
                        }

                     }
                  }
            );
        }

        if (builder != null)
        {
            builder.setNegativeButton(
                  cancelButtonTitle,
                  new DialogInterface.OnClickListener() {
                     @Override
                     public final void onClick(DialogInterface dialogInterface, int which) {
                        MessageDialogListener currentListener = MessageDialogFragment2.getListener(MessageDialogFragment2.this);
                        if(currentListener != null) {
                           currentListener.onNegativeClick(MessageDialogFragment2.this);
                        }

                     }
                  }
            );
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Searches up the hierarchy for an implementer. The false argument is passed through to
        // findCallbackInHierarchy as is.
        this.listener = FragmentUtils.findCallbackInHierarchy(this, MessageDialogListener.class, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    private HashMap viewCache;

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if(cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base class has torn down the view so the cache does not outlive it.
        this.clearViewCache();
    }

    public interface MessageDialogListener
    {
        void onNegativeClick(MessageDialogFragment2 dialogFragment);
        void onPositiveClick(MessageDialogFragment2 dialogFragment);
    }

    public static final class MessageDialogBuilder {
        private MessageDialogBuilder() {}

        /**
         * A null button title is still stored, and configureBuilder then falls back to the default
         * accept or Cancel string.
         */
        public final Bundle createArgs(CharSequence title, CharSequence message, boolean startBlocked, CharSequence acceptButtonTitle, CharSequence cancelButtonTitle) {
            Bundle args = MessageDialogFragment.createArgsWithBlocking(title, message, startBlocked);
            args.putCharSequence("AcceptButtonTitle", acceptButtonTitle);
            args.putCharSequence("CancelButtonTitle", cancelButtonTitle);
            return args;
        }
    }
}
