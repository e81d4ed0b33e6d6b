/*
 * Wraps a labelled text input as one demographic field in a vertical LinearLayout. The constructor
 * inflates the input layout and takes its TextInputLayout label and edit text, and bind later
 * supplies the field key, requirement, requirement group and group checker from a FieldEntity.
 * bind should run before validation or state saving, since getValidationErrors, saveState and
 * restoreState read the state it sets. Validation gives at most one message, and only for a
 * Required field whose input is empty.
 */
package com.brivitra.patientmanagement.demographics;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicFieldKey;
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicRequirement;
import com.brivitra.haiku.resources.patientmanagement.editpatient.FieldEntity;
import com.brivitra.patientmanagement.Dimens;
import com.brivitra.patientmanagement.LayoutIds;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.patientmanagement.demographics.EnterDemographicsFragment.RequiredItemCheckerEvents;
import com.brivitra.patientmanagement.demographics.EnterDemographicsFragment.RequiredItemGroupChecker;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A demographic field backed by a text input.
 */
public final class DemographicInputField extends DemographicFieldView {

    /**
     * Null until bind; its string form names this field's entry in the saved-state Bundle.
     */
    private DemographicFieldKey fieldKey;
    private TextView inputView;
    private DemographicRequirement requirement = DemographicRequirement.NotRequired;
    /**
     * An empty string means the field belongs to no group, which selects the label-based error in
     * getValidationErrors.
     */
    private String itemRequirementGroup = "";
    /**
     * Set in bind to the same events object that listens to text changes, and supplies the shared
     * message for a grouped field.
     */
    private RequiredItemGroupChecker requiredItemGroupChecker;
    private boolean disableIfMeetsRequirements;

    public DemographicInputField(
            Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setUpViews();
    }

    private String fieldKeyName() {
        return String.valueOf(getDemographicFieldKey());
    }

    private void setUpViews() {
        setOrientation(VERTICAL);

        Context context = getContext();
        // Only bottom padding is set, which spaces stacked fields apart.
        setPadding(
                0,
                0,
                0,
                context.getResources().getDimensionPixelSize(Dimens.demographic_field_spacing));

        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // attachToRoot is true, so the inflated views become children of this layout and
        // findViewById can find them below.
        LayoutInflater
                .from(getContext())
                .inflate(LayoutIds.demographic_text_input_field, this, true);

        View labelView = findViewById(ViewIds.text_input_layout);
        setLabelView((TextInputLayout) labelView);
        // Generated ids replace the layout ids, so several fields inflated from the same layout do
        // not share view ids.
        getLabelView().setId(View.generateViewId());

        View inputView = findViewById(ViewIds.edit_text);
        this.inputView = (TextView) inputView;
        getInputView().setId(View.generateViewId());
    }

    @Override
    @Nullable
    public DemographicFieldKey getDemographicFieldKey() {
        return this.fieldKey;
    }

    @Override
    public boolean getDisableIfMeetsRequirements() {
        return this.disableIfMeetsRequirements;
    }

    @Override
    @NotNull
    protected TextView getInputView() {
        return this.inputView;
    }

    @Override
    @NotNull
    public String getItemRequirementGroup() {
        return this.itemRequirementGroup;
    }

    @Override
    @NotNull
    public String getLabel() {
        // The label text is read back from the TextInputLayout hint set through setTextLabel in
        // bind.
        return String.valueOf(getLabelView().getHint());
    }

    @Override
    @NotNull
    public RequiredItemGroupChecker getRequiredItemGroupChecker() {
        return this.requiredItemGroupChecker;
    }

    @Override
    @NotNull
    public DemographicRequirement getRequirement() {
        return this.requirement;
    }

    @Override
    @Nullable
    public String getText() {
        return getInputView().getText().toString();
    }

    public void setDisableIfMeetsRequirements(boolean value) {
        this.disableIfMeetsRequirements = value;
    }

    @Override
    @NotNull
    public List<String> getValidationErrors(@NotNull Context context) {
        if (this.requirement != DemographicRequirement.Required) {
            return CollectionsKt.emptyList();
        }

        // Example: a Required field with group "" and empty input gives the required_field_error
        // string formatted with its label; with group "phone" and empty input it gives the
        // checker's requirement message instead.
        if (
                getItemRequirementGroup().length() == 0
                        && getInputView().getText().length() == 0) {
            return CollectionsKt.listOf(context.getString(
                    StringIds.required_field_error,
                    getLabel()));
        } else if (getItemRequirementGroup().length() != 0 && !hasText()) {
            return CollectionsKt.listOf(getRequiredItemGroupChecker().getRequirementMessage());
        } else {
            return CollectionsKt.emptyList();
        }
    }

    @Override
    public boolean hasText() {
        return getInputView().getText().length() > 0;
    }

    @Override
    public void setInputEnabled(boolean value) {
        // Focusability and enabled state are switched together, so a disabled field can neither
        // take focus nor be edited.
        getInputView().setFocusable(value);
        getInputView().setEnabled(value);
    }

    public void restoreState(@NotNull Bundle savedInstanceState) {
        // A String is Serializable, so this test only checks that saveState stored something under
        // this field's key before restoring it.
        if (savedInstanceState.getSerializable(fieldKeyName()) != null) {
            getInputView().setText(savedInstanceState.getString(fieldKeyName()));
        }
    }

    public void saveState(@NotNull Bundle outState) {
        // The current text is stored even when empty, so restoring brings back an empty field too.
        outState.putString(
                fieldKeyName(),
                getInputView().getText().toString());
    }

    @Override
    public void setText(@NotNull String text) {
        getInputView().setText(text);
    }

    public void bind(@NotNull FieldEntity field, @NotNull RequiredItemCheckerEvents requiredItemCheckerEvents) {
        // Falls back to a plain text input type and leaves disableIfMeetsRequirements false
        // through the next overload.
        bind(field, requiredItemCheckerEvents, InputType.TYPE_CLASS_TEXT);
    }

    public void bind(@NotNull FieldEntity field, @NotNull RequiredItemCheckerEvents requiredItemCheckerEvents, int textInputType) {
        bind(field, requiredItemCheckerEvents, textInputType, false);
    }

    public void bind(
            @NotNull FieldEntity field,
            @NotNull RequiredItemCheckerEvents requiredItemCheckerEvents,
            int textInputType,
            boolean disableIfMeetsRequirements) {
        this.fieldKey = field.Key;

        getInputView().setInputType(textInputType);

        // Each edit notifies the events object, which lets grouped fields be checked again as the
        // user types.
        getInputView().addTextChangedListener(requiredItemCheckerEvents);

        this.itemRequirementGroup = field.RequirementGroup;
        this.requirement = field.Requirement;

        setTextLabel(field.Label);

        // The required symbol is shown only when the field is not NotRequired and its input is
        // empty at bind time, and a null requirement is passed on as NotRequired.
        RequiredSymbolDecorator.applyRequiredSymbol(
                getInputView(),
                field.Requirement != DemographicRequirement.NotRequired
                        && TextUtils.isEmpty(getInputView().getText()),
                field.Requirement != null
                        ? field.Requirement
                        : DemographicRequirement.NotRequired);

        setDisableIfMeetsRequirements(disableIfMeetsRequirements);

        // The checker is assigned last, after the requirement and group fields it works with are
        // in place.
        this.requiredItemGroupChecker = requiredItemCheckerEvents;
    }
}
