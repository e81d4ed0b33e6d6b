/*
 * Shows a configurable alert prompt and reports which button was pressed. createArguments packs a
 * title, a message, up to three button titles, an outside-touch flag and a tag, and onCreate
 * unpacks them. onCreateDialog then adds only the buttons whose titles are non-empty. Each press
 * is forwarded with the tag to the parent fragment, provided it implements PromptDialogListener;
 * onAttach picks the listener up.
 */
package com.brivitra.schedule.editschedule;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;

public class PromptDialogFragment extends SecureFragment {
    private String promptTitle;
    private String promptMessage;
    private String positiveButtonTitle;
    private String negativeButtonTitle;
    private String neutralButtonTitle;
    private boolean allowDismissOnOutsideTouch;
    private String alertDialogTag;
    private PromptDialogListener listener;

    public interface PromptDialogListener {
        void onPromptPositive(String tag);
        void onPromptNegative(String tag);
        void onPromptNeutral(String tag);
    }

    /**
     * Each key pairs with a read in onCreate, and the outside-touch key must be spelled
     * identically on both sides. A null or empty button title leaves that button out.
     */
    public static Bundle createArguments(String promptTitle, String promptMessage,
                                         String positiveButtonTitle, String negativeButtonTitle, String neutralButtonTitle,
                                         boolean allowDismissOnOutsideTouch, String alertDialogTag) {
        Bundle args = new Bundle();
        args.putString("PromptTitle", promptTitle);
        args.putString("PromptMessage", promptMessage);
        args.putString("PositiveButtonTitle", positiveButtonTitle);
        args.putString("NegativeButtonTitle", negativeButtonTitle);
        args.putString("NeutralButtonTitle", neutralButtonTitle);
        args.putBoolean("AllowDismissOnOtrsideTouch", allowDismissOnOutsideTouch);
        args.putString("AlertDialogTag", alertDialogTag);
        return args;
    }

    protected void dismissDialog() {
        dismiss();
    }

    /**
     * Each listener passes the prompt's tag, so the parent can tell which prompt was answered.
     */
    private final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            listener.onPromptPositive(alertDialogTag);
        }
    };

    private final DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            listener.onPromptNegative(alertDialogTag);
        }
    };

    private final DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            listener.onPromptNeutral(alertDialogTag);
        }
    };

    /**
     * Back closes the prompt without calling any listener method and consumes the key. Other keys
     * return false and get default handling.
     */
    private final DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismissDialog();
                return true;
            }

            return false;
        }
    };

    @Override
    public AppCompatDialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(promptTitle).setMessage(promptMessage);

        if (!TextUtils.isEmpty(positiveButtonTitle)) {
            builder.setPositiveButton(positiveButtonTitle, positiveListener);
        }

        if (!TextUtils.isEmpty(negativeButtonTitle)) {
            builder.setNegativeButton(negativeButtonTitle, negativeListener);
        }

        if (!TextUtils.isEmpty(neutralButtonTitle)) {
            builder.setNeutralButton(neutralButtonTitle, neutralListener);
        }

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(allowDismissOnOutsideTouch);
        dialog.setOnKeyListener(keyListener);

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Only a parent fragment can become the listener; otherwise the field stays null.
        Fragment parentFrag = getParentFragment();
        if (parentFrag instanceof PromptDialogListener) {
            listener = (PromptDialogListener)parentFrag;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after onAttach and before onCreateDialog, so the fields are set when the dialog is
        // built. Arguments must be present.
        promptTitle = getArguments().getString("PromptTitle");
        promptMessage = getArguments().getString("PromptMessage");
        positiveButtonTitle = getArguments().getString("PositiveButtonTitle");
        negativeButtonTitle = getArguments().getString("NegativeButtonTitle");
        neutralButtonTitle = getArguments().getString("NeutralButtonTitle");
        allowDismissOnOutsideTouch = getArguments().getBoolean("AllowDismissOnOtrsideTouch");
        alertDialogTag = getArguments().getString("AlertDialogTag");
    }
}
