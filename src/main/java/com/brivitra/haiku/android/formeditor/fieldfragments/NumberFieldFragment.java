/*
 * Edits one integer form field inside the frame built by BaseFieldFragment, using a numeric input
 * with an error message that appears below it when the value is out of range. The range and the
 * hint strings come from a RangeFieldDefinition read from the arguments in onCreate, so onCreate
 * must run before the other members. isForwardAllowed checks the text against the range and
 * animates the field height to reveal or hide the message. When editing ends, the text is parsed
 * into item and the listener hears of a change only if the number differs.
 */
package com.brivitra.haiku.android.formeditor.fieldfragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brivitra.haiku.android.AnimationIds;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.forms.fields.RangeFieldDefinition;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.android.util.ViewUtils;

public class NumberFieldFragment extends BaseFieldFragment<Integer> {
  private EditText valueInput;
  private TextView messageView;
  private RangeFieldDefinition fieldDefinition;

  /**
   * Fades the message out and animates the height back to content plus input only; it returns at
   * once when the message is already gone, so the repeated calls from isForwardAllowed and setItem
   * start no extra animation.
   */
  private void collapseMessage() {
    if (messageView.getVisibility() == View.GONE)
      return;

    fadeOut(messageView);
    Animator heightAnimator = createHeightAnimator(getContentHeight() + valueInput.getMeasuredHeight());
    heightAnimator.start();
  }

  private void showMessage() {
    if (messageView.getVisibility() == View.GONE) {
      fadeIn(messageView);

      // measure the message so the height animation knows its target
      int	widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(getView().getMeasuredWidth(), View.MeasureSpec.AT_MOST);
      // The height spec is UNSPECIFIED, so the 1 is ignored and the message takes as many lines as
      // it needs within the width limit.
      int	heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.UNSPECIFIED);

      messageView.measure(widthMeasureSpec, heightMeasureSpec);
      // The target height adds an 8 dp gap in pixels below the message, and the listener hears
      // that the message is attached only after the height animation ends.
      final Animator heightAnimator = createHeightAnimator(getContentHeight() + valueInput.getMeasuredHeight() + messageView.getMeasuredHeight() + ViewUtils.dpToPx(getContext(), 8));
      heightAnimator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          listener.onViewAttached(messageView);
        }
      });
      heightAnimator.start();
    }
    // The shake runs on every call, so a second out-of-range attempt with the message already
    // shown still gives feedback without another height change.
    Animation shake = AnimationUtils.loadAnimation(getContext(), AnimationIds.shake);
    messageView.startAnimation(shake);
  }

  @Override
  public boolean isForwardAllowed() {
    // Empty text counts as 0. Bounds are inclusive: with min 1 and max 10, 0 shows the
    // getSelection text, 11 shows the getValue text, and 10 passes and hides the message.
    String num = valueInput.getText().toString();
    Double intValue = 0d;

    if (!num.equals(""))
      intValue = Double.parseDouble(num);

    if (intValue < fieldDefinition.getMin()) {
      messageView.setText(fieldDefinition.getSelection());
      showMessage();
      return false;
    }

    if (intValue > fieldDefinition.getMax()) {
      messageView.setText(fieldDefinition.getValue());
      showMessage();
      return false;
    }

    collapseMessage();
    return true;
  }

  @Override
  public void setEditingAnimated(boolean editing) {
    super.setEditingAnimated(editing);

    if (editing) {
      valueInput.setHint(fieldDefinition.getOrder());
      valueInput.setEnabled(true);
      valueInput.requestFocus();
      valueInput.selectAll();
      KeyboardUtils.showKeyboard(getContext(), valueInput);

      listener.onEditingStarted(this);
    } else {
      valueInput.setHint(fieldDefinition.getIndex());
      valueInput.setSelection(0);
      valueInput.setEnabled(false);

      KeyboardUtils.hideKeyboard(getContext(), valueInput);

      String text = valueInput.getText().toString();
      // Empty input is stored as 0; re-confirming the same number reports no change, but
      // onEditingEnded is sent either way.
      Integer value = text.isEmpty() ? 0 : Integer.parseInt(text);

      if (!value.equals(item)) {
        item = value;
        listener.onFieldChanged(this);
      }
      listener.onEditingEnded(this);
    }
  }

  @Override
  public void setItem(Integer item) {
    super.setItem(item);

    // Before onViewCreated has found the input, the value is only kept in item, and onViewCreated
    // writes it to the input.
    if (valueInput == null)
      return;

    if (this.item != null) {
      valueInput.setText(this.item.toString());
    } else {
      // A null item is shown as 0, matching how an empty input is read back when editing ends.
      valueInput.setText("0");
    }

    collapseMessage();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    fieldDefinition = (RangeFieldDefinition)getArguments().getSerializable("formeditor.fieldfragments.FIELD_DEFINITIONS");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(ResourceIds2.textEntryField, container, false);
    // The field layout is inflated first, then placed by addContent into the base class's view,
    // which is what is returned.
    View parentView = super.onCreateView(inflater, container, savedInstanceState);
    addContent(v);
    return parentView;
  }
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    setTitle2(fieldDefinition.getId());

    valueInput = view.findViewById(ViewIds.fieldInput);
    valueInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    // Done on the keyboard only asks the listener to finish the field; editing is ended elsewhere.
    valueInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
    valueInput.setHint(fieldDefinition.getIndex());
    valueInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (id == EditorInfo.IME_ACTION_DONE) {
          listener.onFieldDone(NumberFieldFragment.this);
          return true;
        }
        return false;
      }
    });

    if (item != null) {
      valueInput.setText(item.toString());
    }

    messageView = view.findViewById(ViewIds.fieldMessage);
  }
}
