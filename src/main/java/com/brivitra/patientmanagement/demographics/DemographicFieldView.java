/*
 * Base for demographic input views built on LinearLayout, tying the DemographicField contract to a
 * TextView that each subclass supplies. Focus and the public text view both go through
 * getInputView, while subclasses provide the requirement, group, label and text handling. An
 * optional TextInputLayout label view is held here and must be set before it is read.
 */
package com.brivitra.patientmanagement.demographics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicFieldKey;
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicRequirement;
import com.google.android.material.textfield.TextInputLayout;

import kotlin.jvm.internal.Intrinsics;

public abstract class DemographicFieldView extends LinearLayout implements DemographicField {
    /**
     * Set through setLabelView; until then the getter and setTextLabel throw an
     * uninitialized-property exception.
     */
    protected TextInputLayout labelView;

    public DemographicFieldView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    @Override
    public void focusInput() {
        getInputView().requestFocus();
    }

    /**
     * Gives callers outside the class hierarchy access to the protected input view.
     */
    public final TextView getInputTextView() {
        return getInputView();
    }

    protected final TextInputLayout getLabelView() {
        TextInputLayout textInputLayout = this.labelView;
        if (textInputLayout != null) {
            return textInputLayout;
        }
        Intrinsics.throwUninitializedPropertyAccessException("labelView");
        throw null;
    }

    protected final void setLabelView(TextInputLayout textInputLayout) {
        Intrinsics.checkParameterIsNotNull(textInputLayout, "<set-?>");
        this.labelView = textInputLayout;
    }

    /**
     * Subclasses that keep their label elsewhere, such as on the input's own hint, override this
     * method.
     */
    public void setTextLabel(String textLabel) {
        TextInputLayout textInputLayout = this.labelView;
        if (textInputLayout != null) {
            textInputLayout.setHint(textLabel);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("labelView");
            throw null;
        }
    }

    public abstract void setInputEnabled(boolean enabled);

    @Override
    public abstract DemographicFieldKey getDemographicFieldKey();

    public abstract boolean getDisableIfMeetsRequirements();

    protected abstract TextView getInputView();

    @Override
    public abstract String getItemRequirementGroup();

    public abstract String getLabel();

    public abstract EnterDemographicsFragment.RequiredItemGroupChecker getRequiredItemGroupChecker();

    public abstract DemographicRequirement getRequirement();

    @Override
    public abstract String getText();

    public abstract void setText(String text);
}
