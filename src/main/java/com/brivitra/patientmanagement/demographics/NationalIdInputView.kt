/*
 * Provides a demographics form field for a national identifier, where the user types a masked
 * value or picks a placeholder "unknown" entry from a popup menu. bindField must run before most
 * other members, since it sets the lateinit activity and checker and fills the pattern list.
 * Choosing a placeholder writes its name into the input, unmasks it and selects it all on focus.
 * Editing the text away from that name clears the placeholder through the text watcher and
 * restores masking. getEnteredValue and getValidationErrors read whichever mode is active, and
 * saveState/restoreState carry the placeholder across recreation.
 */
package com.brivitra.patientmanagement.demographics

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import com.brivitra.haiku.android.util.KeyboardUtils
import com.brivitra.haiku.android.util.IdentifierPatterns.RegexIdentifierPatterns
import com.brivitra.haiku.android.util.IdentifierPatterns.ResourceIdentifierPatterns
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicFieldKey
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicRequirement
import com.brivitra.haiku.resources.patientmanagement.editpatient.FieldEntity
import com.brivitra.haiku.resources.patientmanagement.editpatient.nationalid.NtnlIdSettingsEntity
import com.brivitra.haiku.resources.patientmanagement.editpatient.nationalid.UnkNationalIdEntity
import com.brivitra.patientmanagement.Dimens
import com.brivitra.patientmanagement.LayoutIds
import com.brivitra.patientmanagement.StringIds
import com.brivitra.patientmanagement.ViewIds
import com.brivitra.patientmanagement.demographics.EnterDemographicsFragment.RequiredItemCheckerEvents
import com.brivitra.patientmanagement.demographics.EnterDemographicsFragment.RequiredItemGroupChecker

@SuppressLint("ViewConstructor")
class NationalIdInputView : DemographicFieldView {
    /**
     * Filled only by bindField through addAll, so each call appends to whatever patterns are
     * already held.
     */
    private val nationalIdPatterns = mutableListOf<String>()
    private lateinit var inputView: TextView
    private lateinit var nationalIdGhostTextView: TextView
    /**
     * Null means the typed text is the value; non-null means a placeholder is active and its Name
     * is what the input shows.
     */
    private var unknownNationalId: UnkNationalIdEntity? = null
    private lateinit var unknownNIdButton: Button
    private var disableIfMeetsRequirements = false
    private lateinit var requiredItemGroupChecker: RequiredItemGroupChecker
    private var demographicFieldKey: DemographicFieldKey = DemographicFieldKey.NationalID
    private var requirement: DemographicRequirement = DemographicRequirement.NotRequired
    /**
     * Empty means the field is in no requirement group, which makes getValidationErrors use the
     * generic required-field message.
     */
    private var itemRequirementGroup: String = ""
    private lateinit var activity: Activity

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context)
    }

    private fun getUnknownNationalId(): UnkNationalIdEntity? {
        return unknownNationalId
    }

    /**
     * Both the menu and the text watcher go through here, so the stored placeholder and the
     * input's masking and selection always change together.
     */
    private fun applyUnknownNationalId(unknownNid: UnkNationalIdEntity?, closeKeyboard: Boolean) {
        unknownNationalId = unknownNid
        updateUnknownNationalId(closeKeyboard)
    }

    /**
     * The Bundle key joins the field key's string form with the constant, with a hyphen between
     * them.
     */
    private fun getSavedStateKey(): String {
        return "${getDemographicFieldKey()}-${UNKNOWN_NATIONAL_ID_STATE}"
    }

    // Drops the selected unknown national ID once the text no longer matches its name
    private val nationalIdTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            if (s == null) {
                return
            }
            unknownNationalId?.let { nid ->
                if (nid.Name != null && nid.Name != s.toString()) {
                    applyUnknownNationalId(null, false)
                }
            }
        }
    }

    /**
     * An active placeholder always passes, and a pattern list that fails areAllValid lets any text
     * pass; only otherwise must the text match a pattern.
     */
    private fun isNationalIdValid(): Boolean {
        val identifierPatterns = RegexIdentifierPatterns()
        return when {
            unknownNationalId != null -> true
            !identifierPatterns.areAllValid(nationalIdPatterns) -> true
            else -> {
                // Matches the raw text, hyphens included, unlike getEnteredValue, which strips
                // them.
                identifierPatterns.matchesAnyPattern(getText(), nationalIdPatterns)
            }
        }
    }

    private fun initViews(context: Context) {
        orientation = LinearLayout.VERTICAL
        setPadding(0, 0, 0, context.resources.getDimensionPixelSize(Dimens.demographic_field_padding_bottom))
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(LayoutIds.national_id_input_view, this, true)
        labelView = findViewById(ViewIds.nid_text_input_layout)
        inputView = findViewById(ViewIds.nid_edit_text)
        nationalIdGhostTextView = findViewById(ViewIds.nid_ghost_text)
        unknownNIdButton = findViewById(ViewIds.unknown_nid_button)
    }

    private inner class UnknownNationalIdMenu(
        anchor: View, unknownNids: List<UnkNationalIdEntity>
    ) : PopupMenu(anchor.context, anchor) {
        init {
            // Item ids are list indexes from indexOf, so equal entries share the first one's id; a
            // list [A, B, A] gets ids 0, 1, 0.
            unknownNids.forEach { nid ->
                menu.add(0, unknownNids.indexOf(nid), 0, nid.Name)
            }
            setOnMenuItemClickListener { menuItem ->
                applyUnknownNationalId(unknownNids[menuItem.itemId], true)
                true
            }
        }
    }
    private fun updateUnknownNationalId(closeKeyboard: Boolean = false) {
        if (unknownNationalId != null) {
            // Shows the placeholder name unmasked; the else branch masks the text again and puts
            // the cursor at the end.
            inputView.text = unknownNationalId?.Name
            inputView.transformationMethod = null
            inputView.setSelectAllOnFocus(true)
        } else {
            inputView.transformationMethod = PasswordTransformationMethod.getInstance()
            (inputView as EditText).setSelection(inputView.length())
            inputView.setSelectAllOnFocus(false)
        }

        if (closeKeyboard) {
            KeyboardUtils.hideKeyboard(context, labelView, inputView)

            labelView.clearFocus()
        }
        // Needs the activity stored by bindField, so calling this before binding throws on the
        // uninitialized lateinit.
        activity.invalidateOptionsMenu()
    }

    fun bindField(
        field: FieldEntity,
        requiredItemCheckerEvents: RequiredItemCheckerEvents,
        activity: Activity,
        nationalIDSettings: NtnlIdSettingsEntity
    ) {
        itemRequirementGroup = field.RequirementGroup
        requirement = field.Requirement
        this.activity = activity

        setTextLabel(nationalIDSettings.NationalIdentifierLabel)

        // Hide the ghost text when it is null or empty
        if (nationalIDSettings.GhostNid.isNullOrEmpty()) {
            nationalIdGhostTextView.visibility = View.GONE
        } else {
            nationalIdGhostTextView.text = nationalIDSettings.GhostNid
            // Show only when the patterns yield a content description
            val identifierPatterns = context?.let { ResourceIdentifierPatterns(it) }
            // The ghost text is shown only when GhostNid is non-empty and the patterns also yield
            // an example for its content description.
            val example = identifierPatterns?.firstNonEmpty(nationalIDSettings.NationalIdentifierPatterns)
            if (example != null) {
                nationalIdGhostTextView.contentDescription = example
                nationalIdGhostTextView.visibility = View.VISIBLE
            } else {
                nationalIdGhostTextView.visibility = View.GONE
            }
        }

        nationalIdPatterns.addAll(nationalIDSettings.NationalIdentifierPatterns)

        unknownNIdButton.contentDescription =
            context.getString(StringIds.unknown_nid_button_description, nationalIDSettings.NationalIdentifierLabel)
        unknownNIdButton.setOnClickListener {
            // A new menu is built on each click from the settings' current placeholder list.
            UnknownNationalIdMenu(it, nationalIDSettings.UnknownNationalIdentifiers).show()
        }

        inputView.setOnClickListener {
            // Selecting all lets the next keystroke replace the placeholder, and the watcher then
            // clears it.
            if (unknownNationalId != null) {
                (inputView as EditText).selectAll()
            }
        }

        // TextView calls listeners in the order they were added, so the placeholder is cleared
        // before the requirement checker sees the change.
        inputView.addTextChangedListener(nationalIdTextWatcher)

        inputView.addTextChangedListener(requiredItemCheckerEvents)
        // The required marker is applied once, at bind time: shown when the field is required in
        // any way and the input is still empty.
        RequiredSymbolDecorator.applyRequiredSymbol(
            inputView,
            field.Requirement != DemographicRequirement.NotRequired && TextUtils.isEmpty(inputView.text),
            field.Requirement ?: DemographicRequirement.NotRequired
        )

        // The same events object also serves as the group checker that getValidationErrors asks
        // for its group message.
        requiredItemGroupChecker = requiredItemCheckerEvents
    }

    fun saveState(outState: Bundle) {
        // Stores null when no placeholder is active; restoreState then skips that key and leaves
        // the field unchanged.
        outState.putSerializable(getSavedStateKey(), getUnknownNationalId())
    }

    fun restoreState(outState: Bundle) {
        // Only assigns the field; the input's text and masking are not re-applied here.
        if (outState.getSerializable(getSavedStateKey()) != null) {
            unknownNationalId = outState.getSerializable(getSavedStateKey()) as UnkNationalIdEntity?
        }
    }

    override fun getDemographicFieldKey() = demographicFieldKey

    override fun getInputView() = inputView

    override fun getItemRequirementGroup(): String {
        return this.itemRequirementGroup
    }

    override fun getLabel() = labelView.hint.toString()

    override fun getText(): String {
        return inputView.text.toString()
    }

    fun getEnteredValue(): String {
        return if (unknownNationalId != null) {
            // A placeholder supplies its fake identifier in place of any typed text.
            unknownNationalId!!.FakeIdentifierString.toString()
        } else {
            // Remove all "-" before returning the national_id text
            val nationalId = getText()
            var returnText = ""
            nationalId?.let { nationalIdText ->
                val nationalIdStringBuilder = StringBuilder()
                val nationalIdLen: Int = nationalIdText.length
                // Copies every character except hyphens, so "123-45-678" becomes "12345678".
                for (nidIterator in 0 until nationalIdLen) {
                    if (nationalIdText[nidIterator] == '-') {
                        continue
                    }
                    nationalIdStringBuilder.append(nationalIdText[nidIterator])
                }
                returnText = nationalIdStringBuilder.toString()
            }
            returnText
        }
    }

    override fun getValidationErrors(context: Context): List<String> {
        // Only the exact Required value produces the empty-field error; other non-NotRequired
        // values let empty text through.
        val isNationalIdEmptyAndRequired = (getRequirement() == DemographicRequirement.Required) && !hasText()
        return when {
            isNationalIdEmptyAndRequired -> when {
                // With no group, the message names this field's label; otherwise the group checker
                // supplies one shared message.
                getItemRequirementGroup().isEmpty() -> listOf(
                    context.getString(
                        StringIds.required_field_error,
                        getLabel()
                    )
                )

                else -> listOf(getRequiredItemGroupChecker().getRequirementMessage())
            }

            // Empty text never reaches the pattern check, so a blank optional field has no errors.
            hasText() && !isNationalIdValid() -> listOf(
                context.getString(
                    StringIds.invalid_field_error,
                    getLabel()
                )
            )

            else -> emptyList()
        }
    }

    override fun getDisableIfMeetsRequirements() = disableIfMeetsRequirements

    override fun hasText() = inputView.text.isNotEmpty()

    override fun setText(value: String) {
        inputView.text = value
    }

    override fun getRequirement() = requirement

    override fun getRequiredItemGroupChecker() = requiredItemGroupChecker

    override fun setInputEnabled(isEnabled: Boolean) {
        // Disabling also removes focusability, so the field cannot be reached by keyboard
        // navigation either.
        inputView.isFocusable = isEnabled
        inputView.isEnabled = isEnabled
    }

    companion object {
        private const val UNKNOWN_NATIONAL_ID_STATE = "UnknownNationalID"
    }
}
