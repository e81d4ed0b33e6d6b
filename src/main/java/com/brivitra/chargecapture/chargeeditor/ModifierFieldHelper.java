/*
 * Form field definition for charge modifiers. It names ModifierEditorFragment as its editing
 * screen and returns the modifier array given at construction through getModifiers.
 */
package com.brivitra.chargecapture.chargeeditor;

import androidx.fragment.app.Fragment;

import com.brivitra.chargecapture.model.Modifier;
import com.brivitra.haiku.android.forms.fields.FieldDefinition;

public class ModifierFieldHelper extends FieldDefinition
{
    private Modifier[] modifiers;

    public ModifierFieldHelper(String key, int titleId, Modifier[] modifiers)
    {
        super(key, titleId);
        this.modifiers = modifiers;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass()
    {
        return ModifierEditorFragment.class;
    }

    public Modifier[] getModifiers()
    {
        return modifiers;
    }
}
