/*
 * Base for field definitions rendered by ListFieldFragment; subclasses supply both an Intent and a
 * View to create for a given sender object.
 */
package com.brivitra.haiku.android.forms.fields;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.formeditor.fieldfragments.ListFieldFragment;

public abstract class ActionFieldDefinition extends FieldDefinition {
    public ActionFieldDefinition(String key, int mainTextResourceId) {
        super(key, mainTextResourceId);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return ListFieldFragment.class;
    }

    /**
     * Both factories receive the caller only as an untyped sender.
     */
    public abstract Intent createIntent(Context context, Object sender);
    public abstract View createView(Context context, Object sender);
}
