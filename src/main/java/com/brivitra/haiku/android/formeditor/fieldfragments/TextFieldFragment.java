/*
 * A static text row in the form: it inflates a single TextView and shows the definition's id as
 * its text.
 */
package com.brivitra.haiku.android.formeditor.fieldfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivitra.android.TitledFragment;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.forms.fields.TextFieldDefinition;

/**
 * It extends TitledFragment directly, so it has no callbacks, editing state or animations.
 */
public class TextFieldFragment extends TitledFragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    TextView result = (TextView)inflater.inflate(ResourceIds2.field_text, container, false);

    TextFieldDefinition definitions = (TextFieldDefinition)this.getArguments().getSerializable("formeditor.fieldfragments.FIELD_DEFINITIONS");
    result.setText(definitions.getId());
    return result;
  }
}
