/*
 * Edits a free-text form field with a length limit from a LimitedFieldDefinition read in onCreate,
 * showing a live character counter below the input. A length filter caps the input at the maximum,
 * while a TextWatcher refreshes the counter on each change. Ending editing trims the text, stores
 * it in item and tells the listener of a change only if the trimmed text differs.
 */
package com.brivitra.haiku.android.formeditor.fieldfragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.forms.fields.LimitedFieldDefinition;
import com.brivitra.haiku.android.util.KeyboardUtils;

public class TextFieldFragment2 extends BaseFieldFragment<String> {

  private EditText textInput;
  private TextView counterView;
  private LimitedFieldDefinition fieldDefinition;

  private void updateCounter(int length) {
    // Both strings get the current length and the maximum as arguments, so with 12 typed and a
    // limit of 140 they receive 12 and 140.
    counterView.setText(getView().getResources().getString(StringIds.characterCount, length, fieldDefinition.getMaxLength()));
    counterView.setContentDescription(getView().getResources().getString(StringIds.characterCountDescription, length, fieldDefinition.getMaxLength()));
  }

  @Override
  public void setEditingAnimated(boolean editing) {
    super.setEditingAnimated(editing);
    if (editing) {
      textInput.setEnabled(true);
      textInput.requestFocus();
      KeyboardUtils.showKeyboard(getContext(), textInput);

      listener.onEditingStarted(this);
    } else {
      textInput.setEnabled(false);

      // Leading and trailing spaces are dropped and the input is rewritten with the trimmed text,
      // so "  hi " is stored and shown as "hi".
      String text = textInput.getText().toString().trim();
      if (!TextUtils.equals(item, text)) {
        item = text;
        listener.onFieldChanged(this);
      }
      textInput.setText(text);

      KeyboardUtils.hideKeyboard(getContext(), textInput);

      listener.onEditingEnded(this);
    }
  }

  @Override
  public void setItem(String item) {
    super.setItem(item);

    // Before onViewCreated the input does not exist; the value stays in item, and onViewCreated
    // writes it to the input.
    if (textInput == null)
      return;

    textInput.setText(this.item);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    fieldDefinition = (LimitedFieldDefinition) getArguments().getSerializable("formeditor.fieldfragments.FIELD_DEFINITIONS");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(ResourceIds2.textEntryField, container, false);
    View parentView = super.onCreateView(inflater, container, savedInstanceState);
    addContent(v);

    return parentView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    setTitle2(fieldDefinition.getId());

    textInput = view.findViewById(ViewIds.fieldInput);
    textInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
    textInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
    textInput.setHint(fieldDefinition.getIndex());
    textInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (id == EditorInfo.IME_ACTION_DONE) {
          listener.onFieldDone(TextFieldFragment2.this);
          return true;
        }
        return false;
      }
    });
    // The initial text is set before the watcher is added, so the counter is filled by the direct
    // updateCounter call at the end.
    textInput.setText(item);
    textInput.addTextChangedListener(new TextLengthWatcher());

    // setFilters replaces any filters from the layout with a single LengthFilter, which cuts typed
    // or pasted text off at the maximum.
    InputFilter[] filters = new InputFilter[1];
    filters[0] = new InputFilter.LengthFilter(fieldDefinition.getMaxLength());
    textInput.setFilters(filters);

    counterView = view.findViewById(ViewIds.fieldCounter);
    counterView.setVisibility(View.VISIBLE);
    updateCounter(textInput.length());
  }

  private class TextLengthWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
      updateCounter(s.length());
    }
  }
}
