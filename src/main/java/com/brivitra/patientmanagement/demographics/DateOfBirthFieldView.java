/*
 * Implements the date-of-birth demographic field as a vertical layout around one inflated text
 * view that shows the date as text. bindField supplies the formatter, the requirement settings and
 * the group checker. It must therefore run before setDateOfBirth is given a date and before any
 * requirement-group check; calling those first throws an uninitialized-property exception.
 * Validation depends on the requirement level and on whether the field belongs to a requirement
 * group. The label is kept as the hint of the text view rather than in a separate label view.
 */
package com.brivitra.patientmanagement.demographics;

import com.brivitra.haiku.android.R;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicFieldKey;
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicRequirement;
import com.brivitra.haiku.resources.patientmanagement.editpatient.FieldEntity;
import com.brivitra.patientmanagement.Dimens;
import com.brivitra.patientmanagement.LayoutIds;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.ViewIds;

import java.util.Date;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class DateOfBirthFieldView extends DemographicFieldView {
    /**
     * Only stored here and reported through the getter; no code in this class reads it.
     */
    private boolean disableIfMeetsRequirements;
    private final DemographicFieldKey fieldKey;
    private TextView inputView;
    private LocaleFormatting localizer;
    private EnterDemographicsFragment.RequiredItemGroupChecker requiredItemGroupChecker;
    /**
     * An empty string means the field is not in any requirement group.
     */
    private String requirementGroup;
    private DemographicRequirement requirement;

    public DateOfBirthFieldView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stays not required until bindField supplies the field's own requirement.
        this.requirement = DemographicRequirement.NotRequired;
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Runs before requirementGroup is set, so initView must not read that field.
        initView(context);
        this.requirementGroup = "";
        this.fieldKey = DemographicFieldKey.DOB;
    }

    private final void initView(Context context) {
        setOrientation(VERTICAL);
        // Bottom padding comes from dimens.
        setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(Dimens.fieldBottomPadding));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(LayoutIds.dateOfBirthField, this, true);
        // The dateOfBirthField layout must contain this view; if it is missing, the not-null check
        // below fails.
        View findViewById = findViewById(ViewIds.date_of_birth_view);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "this.findViewById(R.id.date_of_birth_view)");
        this.inputView = (TextView) findViewById;
    }

    @Override
    public List<String> getValidationErrors(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Anything below Required yields no errors. Required with no group gives an error only
        // when the text is empty, naming the hint as the label. Required inside a group always
        // returns one entry, the group checker's message, whatever the text holds.
        if (getRequirement() != DemographicRequirement.Required) {
            return CollectionsKt.emptyList();
        }
        if (getItemRequirementGroup().length() == 0) {
            CharSequence text = getInputView().getText();
            Intrinsics.checkExpressionValueIsNotNull(text, "inputView.text");
            if (text.length() == 0) {
                return CollectionsKt.listOf(context.getString(StringIds.requiredFieldError, getLabel()));
            }
            return CollectionsKt.emptyList();
        }
        return CollectionsKt.listOf(getRequiredItemGroupChecker().getRequirementMessage());
    }

    @Override
    public boolean hasText() {
        CharSequence text = getInputView().getText();
        Intrinsics.checkExpressionValueIsNotNull(text, "inputView.text");
        return text.length() > 0;
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        // Both flags are toggled, so a disabled field can neither take focus nor be edited.
        getInputView().setFocusable(enabled);
        getInputView().setEnabled(enabled);
    }

    public final void bindField(FieldEntity field, EnterDemographicsFragment.RequiredItemCheckerEvents requiredItemCheckerEvents, LocaleFormatting localizer, String translatedLabel) {
        Intrinsics.checkParameterIsNotNull(field, "field");
        Intrinsics.checkParameterIsNotNull(requiredItemCheckerEvents, "requiredItemCheckerEvents");
        Intrinsics.checkParameterIsNotNull(localizer, "localizer");
        String requirementGroup = field.RequirementGroup;
        Intrinsics.checkExpressionValueIsNotNull(requirementGroup, "field.RequirementGroup");
        this.requirementGroup = requirementGroup;
        DemographicRequirement demographicRequirement = field.Requirement;
        Intrinsics.checkExpressionValueIsNotNull(demographicRequirement, "field.Requirement");
        this.requirement = demographicRequirement;
        this.localizer = localizer;
        // Clears the date before the text listener is attached, so the reset is not reported to
        // the group checker.
        setDateOfBirth(null);
        getInputView().setText("");
        getInputView().addTextChangedListener(requiredItemCheckerEvents);
        setTextLabel(translatedLabel);
        TextView inputView = getInputView();
        boolean showRequiredSymbol = true;
        // The symbol shows only for a field that is not NotRequired and whose input is empty; the
        // text has just been cleared at this point, so in practice only the requirement decides.
        if (field.Requirement == DemographicRequirement.NotRequired || !TextUtils.isEmpty(getInputView().getText())) {
            showRequiredSymbol = false;
        }
        DemographicRequirement requirement = field.Requirement;
        if (requirement == null) {
            requirement = DemographicRequirement.NotRequired;
        }
        RequiredSymbolDecorator.applyRequiredSymbol(inputView, showRequiredSymbol, requirement);
        // Stored last; getRequiredItemGroupChecker throws until this line has run.
        this.requiredItemGroupChecker = requiredItemCheckerEvents;
    }

    @Override
    public DemographicFieldKey getDemographicFieldKey() {
        return this.fieldKey;
    }

    @Override
    public boolean getDisableIfMeetsRequirements() {
        return this.disableIfMeetsRequirements;
    }

    /**
     * Throws instead of returning null when initView has not inflated the view.
     */
    @Override
    protected TextView getInputView() {
        TextView textView = this.inputView;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("inputView");
        throw null;
    }

    @Override
    public String getItemRequirementGroup() {
        return this.requirementGroup;
    }

    @Override
    public String getLabel() {
        // Pairs with setTextLabel, which puts the label on this view's hint, so the label is
        // whatever was last set there.
        return getInputView().getHint().toString();
    }

    @Override
    public EnterDemographicsFragment.RequiredItemGroupChecker getRequiredItemGroupChecker() {
        EnterDemographicsFragment.RequiredItemGroupChecker checker = this.requiredItemGroupChecker;
        if (checker != null) {
            return checker;
        }
        Intrinsics.throwUninitializedPropertyAccessException("requiredItemGroupChecker");
        throw null;
    }

    @Override
    public DemographicRequirement getRequirement() {
        return this.requirement;
    }

    @Override
    public String getText() {
        CharSequence text = getInputView().getText();
        return text.toString();
    }

    /**
     * A null date clears the text. A non-null date needs the formatter from bindField and is
     * written month first with no zero padding, as the M/d/yyyy pattern gives.
     */
    public final void setDateOfBirth(Date date) {
        String formatDateWithPattern;
        if (date != null) {
            LocaleFormatting localeFormatting = this.localizer;
            if (localeFormatting != null) {
                formatDateWithPattern = localeFormatting.formatDateWithPattern(date, "M/d/yyyy");
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("epicLocalizer");
                throw null;
            }
        } else {
            formatDateWithPattern = "";
        }
        getInputView().setText(formatDateWithPattern);
    }

    public void setDisableIfMeetsRequirements(boolean disableIfMeetsRequirements) {
        this.disableIfMeetsRequirements = disableIfMeetsRequirements;
    }

    @Override
    public void setText(String text) {
        getInputView().setText(text);
    }

    /**
     * Sets the hint on the input view itself and bypasses the base class label view, which this
     * class never sets.
     */
    @Override
    public void setTextLabel(String textLabel) {
        getInputView().setHint(textLabel);
    }
}
