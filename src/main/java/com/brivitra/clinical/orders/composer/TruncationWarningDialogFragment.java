/*
 * Shows a warning that lists the editable text items that were truncated, each with its size, and
 * reports the user's acknowledgement to a listener found by FragmentUtils. showTruncationDialog
 * stores the map of types to sizes as a serializable argument and adds the dialog to the caller's
 * child fragment manager, tagged with the class name. hasTruncationDialog uses that same tag to
 * stop a second copy from opening. The message is built when the dialog is created, one paragraph
 * per item.
 */
package com.brivitra.clinical.orders.composer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.model.OCItemType;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.util.FragmentUtils;

import java.util.HashMap;

public class TruncationWarningDialogFragment extends SecureFragment {
    private TruncationDialogListener listener;
    /**
     * Each key must have EditableText input; buildMessage throws on any other.
     */
    private HashMap<OCItemType, Integer> truncatedTypes;

    private CharSequence buildMessage() {
      final StringBuilder builder = new StringBuilder();
      // HashMap iteration order is unspecified, so paragraphs need not follow the order of
      // insertion.
      for (OCItemType type : this.truncatedTypes.keySet()) {
        if (!TruncationWarningDialogFragment.isTruncatable(type)) {
          throw new IllegalArgumentException("Only editable oc types are able to be truncated");
        }

        // A blank line goes before every paragraph except the first; for example, two items give
        // A, two newlines, then B.
        if (!TextUtils.isEmpty(builder)) {
          builder.append("\n\n");
        }

        builder.append(this.getTruncationMessage(type, this.truncatedTypes.get(type)));
      }
      return builder;
  }

    public static Bundle newArguments(HashMap<OCItemType, Integer> truncatedTypes) {
        Bundle args = new Bundle();
        args.putSerializable("TruncatedOCTypes", truncatedTypes);
        return args;
    }

    /**
     * Only Instructions and Comments have messages. Any other type throws here, even one that
     * passed isTruncatable.
     */
    private String getTruncationMessage(OCItemType type, int size) {
        final String sizeStr = Integer.toString(size);
        switch (type) {
              case Instructions:
                  return this.getString(OrderResourceIds.instructionsTruncatedMessage, new Object[]{sizeStr});
              case Comments:
                  return this.getString(OrderResourceIds.commentsTruncatedMessage, new Object[]{sizeStr});
          default:
                throw new IllegalArgumentException("Unsupported editable oc item type passed into " + TruncationWarningDialogFragment.class.getName());
        }
    }

    private static boolean isTruncatable(OCItemType type) {
       return type.getInputType() == OCItemType.InputType.EditableText;
    }

    /**
     * The generic bound requires a fragment that also implements TruncationDialogListener.
     */
    public static <F extends Fragment & TruncationDialogListener> boolean hasTruncationDialog(F frag) {
      return frag.getChildFragmentManager().findFragmentByTag(TruncationWarningDialogFragment.class.getName()) != null;
    }

    public static <F extends Fragment & TruncationDialogListener> void showTruncationDialog(F frag, HashMap<OCItemType, Integer> truncatedTypes) {
      if (!TruncationWarningDialogFragment.hasTruncationDialog(frag)) {
            final TruncationWarningDialogFragment dialog = new TruncationWarningDialogFragment();
            dialog.setArguments(TruncationWarningDialogFragment.newArguments(truncatedTypes));
            dialog.show(frag.getChildFragmentManager(), TruncationWarningDialogFragment.class.getName());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is looked up at attach time, and the positive button later calls
        // onAcknowledged on it.
        this.listener = FragmentUtils.findCallback(this, TruncationWarningDialogFragment.TruncationDialogListener.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The raw cast restores the map that newArguments stored, so the fragment must be created
        // with those arguments, as showTruncationDialog does.
        this.truncatedTypes = (HashMap)this.getArguments().getSerializable("TruncatedOCTypes");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      final AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
      builder.setTitle(OrderResourceIds.truncationDialogTitle);
      builder.setMessage(this.buildMessage());
      builder.setPositiveButton(OrderResourceIds.truncationDialogPositiveButton, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
              TruncationWarningDialogFragment.this.listener.onAcknowledged();
          }
      });
        AlertDialog dialog = builder.create();
        // Touches outside do not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Because && binds tighter than ||, every Back press is consumed, while a Search
                // press is consumed only when its repeat count is 0.
                return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
            }
        });
        return dialog;
    }

    /**
     * The host implements this; onAcknowledged runs when the positive button is pressed.
     */
    public interface TruncationDialogListener {
        void onAcknowledged();
    }
}
