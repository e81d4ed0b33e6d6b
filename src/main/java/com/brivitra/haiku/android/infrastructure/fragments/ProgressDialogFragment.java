/*
 * Shows a title-less dialog with a message and one action button, and calls the host's
 * ProgressDialogListener when the user acts. The message must be supplied through createArgs;
 * onCreate rejects a missing or empty one. The listener is found in onAttach, and onAction is
 * called on cancel, on a button click and on a back-key press; the last two also dismiss the
 * dialog.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.util.FragmentUtils;

public class ProgressDialogFragment extends SecureFragment
{

  private String message;

  public interface ProgressDialogListener
  {
    void onAction();
  }

  private ProgressDialogListener listener;

  public static Bundle createArgs(String message)
  {
    Bundle args = new Bundle();
    args.putString("Message", message);
    return args;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Looked up once per attach, and every user action below uses this reference.
    listener =  FragmentUtils.findCallback(this, ProgressDialogListener.class);
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    listener.onAction();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    message = getArguments().getString("Message");
    // Must run in onCreate, before the dialog is created, for the no-title style to take effect.
    setStyle(STYLE_NO_TITLE, 0);

    // Both null and "" fail here, so creating the fragment without createArgs stops at this point.
    if (TextUtils.isEmpty(message))
      throw new IllegalArgumentException(ProgressDialogFragment.class.getSimpleName() + " must have a _message as an argument.");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(ResourceIds2.fragment_progress2, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    TextView messageTextView = view.findViewById(ViewIds.progressMessage);
    messageTextView.setText(message);

    Button button = view.findViewById(ViewIds.progressActionButton);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onAction();
        dismiss();
      }
    });

    getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_BACK) {
          listener.onAction();
          dismiss();
          // Consuming the back key keeps the dialog from running its default cancel, which would
          // go through onCancel and call onAction a second time.
          return true;
        }
        return false;
      }
    });
  }
}
