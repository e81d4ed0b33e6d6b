/*
 * Shows a LoadingIndicator variant with a text caption, registered under its own tag
 * "SaveProgressBarWithText" so it can coexist with and be looked up apart from the plain spinner.
 * It inherits the delayed reveal, the non-cancelable setup and the back-key handling, and only
 * swaps the layout and fills in the caption. The caption is passed as a string resource id in the
 * arguments.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.ViewIds;

public class SaveProgressBarDialog extends LoadingIndicator {

    public static boolean isShowing2(FragmentActivity host) {
        return isShowingWithTag(host, "SaveProgressBarWithText");
    }

    public static void showWithCaptionFromFragment(Fragment fragment, int message) {
        showWithCaptionFromActivity(fragment.requireActivity(), message);
    }

    public static void showWithCaptionFromActivity(FragmentActivity host, int message) {
        showWithCaptionAndTag(host, message, "SaveProgressBarWithText");
    }

    public static void showWithCaptionAndTag(FragmentActivity host, int message, String s) {
        SaveProgressBarDialog dialogFragment = new SaveProgressBarDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("SavingDialogWithText.CAPTION_KEY", message);
        dialogFragment.setArguments(bundle);
        // showNow registers the fragment at once, so isShowing2 can find it by tag right after
        // this call.
        dialogFragment.showNow(host.getSupportFragmentManager(), s);
    }

    /**
     * Static methods are hidden rather than overridden. Calling this through SaveProgressBarDialog
     * uses the caption dialog's tag, while the same call through LoadingIndicator targets the
     * plain spinner's tag.
     */
    public static void dismissFromFragment(Fragment fragment) {
        dismissFromActivity(fragment.requireActivity());
    }

    public static void dismissFromActivity(FragmentActivity host) {
        LoadingIndicator.dismissWithTag(host, "SaveProgressBarWithText");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds2.saveProgressBarWithText, container, false);
        // Kept invisible like the parent's view until the delayed reveal, so short saves do not
        // flash a caption.
        view.setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(ViewIds.progressCaption)).setText(getArguments().getInt("SavingDialogWithText.CAPTION_KEY"));
        return view;
    }
}
