/*
 * Builds a message dialog with up to three buttons. Its labels come from the bundle made by
 * createArguments, and its clicks go to a DialogButtonListener that FragmentUtils.findCallback
 * looks up. The positive button is added only when it has a label; the negative and neutral
 * buttons are always set.
 */
package com.brivitra.inbasket.chartcompletion;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.android.util.FragmentUtils;

public class ThreeButtonDialogFragment extends MessageDialogFragment {
  public interface DialogButtonListener {
    void onPositiveClick();
    void onNegativeClick();
    void onNeutralClick();
  }

  public static Bundle createArguments(CharSequence title, CharSequence message,
                                       CharSequence positiveButton,
                                       CharSequence negativeButton, CharSequence neutralButton) {
    // False is passed as the blocking flag; the three button keys added below must match the ones
    // read in configureBuilder.
    Bundle args = MessageDialogFragment.createArgsWithBlocking(title, message, false);
    args.putCharSequence("POS_BUTTON", positiveButton);
    args.putCharSequence("NEG_BUTTON", negativeButton);
    args.putCharSequence("NEUTRAL_BUTTON", neutralButton);

    return args;
  }

  @Override
  protected void configureBuilder(AlertDialog.Builder builder) {
    // Throws when the fragment was created without arguments, for example without createArguments,
    // since every label is read from them.
    if (getArguments() == null) {
      throw new IllegalArgumentException("Secure arguments must not be null");
    }

    final CharSequence positiveButton = getArguments().getCharSequence("POS_BUTTON");
    final CharSequence negativeButton = getArguments().getCharSequence("NEG_BUTTON");
    final CharSequence neutralButton = getArguments().getCharSequence("NEUTRAL_BUTTON");

    // Receiver of the button clicks
    final DialogButtonListener listener = FragmentUtils.findCallback(this,
            DialogButtonListener.class);

    // TextUtils.isEmpty treats both null and "" as empty, so a missing or empty positive label
    // leaves the dialog without a positive button.
    if (!TextUtils.isEmpty(positiveButton)) {
      builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
          listener.onPositiveClick();
        }
      });
    }
    builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        listener.onNegativeClick();
      }
    });
    builder.setNeutralButton(neutralButton, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        listener.onNeutralClick();
      }
    });
  }
}
