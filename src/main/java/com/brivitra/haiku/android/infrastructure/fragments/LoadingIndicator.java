/*
 * Shows a modal, non-cancelable loading dialog that appears transparent at first and only dims the
 * screen and reveals its spinner after 500 ms, so short operations finish without a visible flash.
 * Static helpers find, show or dismiss the dialog through the host activity's fragment manager
 * under a tag, by default "SaveProgressSpinner". The show, showLoading, hide and hideLoading
 * overloads are aliases that route to the showNow and dismiss paths. onCreateDialog schedules the
 * delayed reveal on the main-thread handler, and onDismiss cancels it, so a dialog dismissed
 * within the delay never shows the spinner.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.ViewIds;

public class LoadingIndicator extends DialogFragment {

    /**
     * Bound to the main looper so the reveal runnable runs on the UI thread, where window and view
     * changes are allowed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Dims the background and reveals the spinner once the delay has passed
    private final Runnable showSpinnerRunnable = new Runnable() {
        @Override
        public void run() {
            // The dialog can be gone when the delay fires, so the reveal does nothing in that
            // case.
            if (getDialog() != null) {
                getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getDialog().findViewById(ViewIds.progressSpinner).setVisibility(View.VISIBLE);
            }
        }
    };

    public static boolean isShowing(FragmentActivity host) {
        return isShowingWithTag(host, "SaveProgressSpinner");
    }

    /**
     * Returns true only when the fragment under the tag is a LoadingIndicator (subclasses
     * included) whose dialog exists and is currently on screen. A missing tag or a fragment of
     * another type gives false.
     */
    public static boolean isShowingWithTag(FragmentActivity host, String s) {
        Fragment fragment = host.getSupportFragmentManager().findFragmentByTag(s);
        return (fragment != null) &&
               (fragment instanceof LoadingIndicator) &&
               (((LoadingIndicator)fragment).getDialog() != null) &&
               (((LoadingIndicator)fragment).getDialog().isShowing());
    }

    @Deprecated
    public static void showFromFragment(Fragment fragment) {
        showFromActivity(fragment.requireActivity());
    }

    @Deprecated
    public static void showFromActivity(FragmentActivity host) {
        showWithTag(host, "SaveProgressSpinner");
    }

    @Deprecated
    public static void showWithTag(FragmentActivity host, String s) {
        // show() commits the fragment transaction asynchronously, so isShowing may still report
        // false right after this call.
        new LoadingIndicator().show(host.getSupportFragmentManager(), s);
    }

    public static void showNowFromFragment(Fragment fragment) {
        showNowFromActivity(fragment.requireActivity());
    }

    public static void showNowFromActivity(FragmentActivity host) {
        showNowWithTag(host, "SaveProgressSpinner");
    }

    public static void showNowWithTag(FragmentActivity host, String s) {
        // showNow() runs the transaction immediately, so the fragment can be found by tag as soon
        // as this returns.
        new LoadingIndicator().showNow(host.getSupportFragmentManager(), s);
    }

    public static void show(Fragment fragment) {
        showNowFromFragment(fragment);
    }

    public static void show(FragmentActivity host) {
        showNowFromActivity(host);
    }

    public static void showLoading(Fragment fragment) {
        showNowFromFragment(fragment);
    }

    public static void showLoading(FragmentActivity host) {
        showNowFromActivity(host);
    }

    public static void hide(Fragment fragment) {
        dismissFromFragment(fragment);
    }

    public static void hide(FragmentActivity host) {
        dismissFromActivity(host);
    }

    public static void hideLoading(Fragment fragment) {
        dismissFromFragment(fragment);
    }

    public static void hideLoading(FragmentActivity host) {
        dismissFromActivity(host);
    }

    public static void dismissFromFragment(Fragment fragment) {
        dismissFromActivity(fragment.requireActivity());
    }

    public static void dismissFromActivity(FragmentActivity host) {
        dismissWithTag(host, "SaveProgressSpinner");
    }

    /**
     * A null host or an unknown tag is a no-op. Any DialogFragment under the tag is dismissed, not
     * only a LoadingIndicator.
     */
    public static void dismissWithTag(FragmentActivity host, String s) {
        if (host == null) return;

        Fragment fragment = host.getSupportFragmentManager().findFragmentByTag(s);

        if (fragment != null && fragment instanceof DialogFragment)
        {
            ((DialogFragment)fragment).dismiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setShowsDialog(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it is done here and not after creation.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Dimming is switched off at first and added back by the reveal runnable once the delay
        // has passed.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        // Neither the cancel action nor a touch outside can close it; only the dismiss helpers do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Consumes the back key so it cannot dismiss the dialog, and lets every other key
                // pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        handler.postDelayed(showSpinnerRunnable, 500);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds2.saveProgressSpinner, container, false);
        // The root starts invisible, so nothing is drawn until the delayed reveal runs.
        view.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Removes the pending reveal so it cannot fire against a dismissed dialog.
        handler.removeCallbacks(showSpinnerRunnable);
        super.onDismiss(dialogInterface);
    }
}
