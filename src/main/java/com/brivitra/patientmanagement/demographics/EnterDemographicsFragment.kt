/*
 * Builds a patient demographics entry form at runtime from the sections and fields in
 * demographicsInfo, appending a header and one row view per field to a single LinearLayout.
 * bindViews walks the sections in order and routes each field key to an add*Field method, which
 * creates the row, binds it to its FieldEntity and a RequirementWatcher, and appends it;
 * onViewCreated then adjusts margins and restores national-ID state and focus. Values leave
 * through populateSaveEntity via the getters further down, while missingFields and validateFields
 * query rows found by key with findItemView. The date of birth lives in a field separate from its
 * view, seeded in onCreate and updated by the date picker callback. Each RequirementWatcher links
 * rows that share a RequirementGroup, updating required markers and enabled state after text
 * changes.
 */
package com.brivitra.patientmanagement.demographics

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicFieldKey
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicFieldKey.*
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicFieldStatus
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicRequirement
import com.brivitra.haiku.resources.patientmanagement.editpatient.FieldEntity
import com.brivitra.haiku.resources.patientmanagement.editpatient.SavePatientEntity
import com.brivitra.haiku.resources.patientmanagement.editpatient.SectionEntity
import com.brivitra.patientmanagement.LayoutIds
import com.brivitra.patientmanagement.StringIds
import com.brivitra.patientmanagement.ViewIds
import com.brivitra.patientmanagement.datepicker.DatePickerDialogFragment
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date

/**
 * Serves as the date picker listener, the category picker listener and the FieldValidator given to
 * every RequirementWatcher, so callbacks from dialogs and watchers all come back to this fragment.
 */
class EnterDemographicsFragment : PatientDemographicsFragment2(), DatePickerDialogFragment.DateSelectionListener, CategoryPickerDialog.CategorySelectionListener, FieldValidator {

    /**
     * Each row view stays null when its key never appears in the sections or the visibility check
     * skips it, so every reader uses a safe call and falls back to an empty value.
     */
    private var firstNameView: DemographicInputField? = null
    private var lastNameView: DemographicInputField? = null
    private var nationalIdView: NationalIdInputView? = null
    private var legalSexView: DemographicFieldView2? = null
    private var ethnicityView: DemographicFieldView2? = null
    private var languageView: DemographicFieldView2? = null
    private var raceView: DemographicFieldView2? = null
    /**
     * Assigned in bindViews. findItemView, the margin adjustment and state save/restore all read
     * it, so none of them may run before bindViews.
     */
    private lateinit var baseLayout: LinearLayout
    private var dateOfBirthView: DateOfBirthFieldView? = null
    private var phoneView: DemographicInputField? = null
    private var emailView: DemographicInputField? = null
    private var otherPhoneView: DemographicInputField? = null
    private var zipCodeView: DemographicInputField? = null
    private var noEmailReasonView: DemographicFieldView2? = null

    /**
     * Kept apart from dateOfBirthView so it survives view recreation through onCreate and
     * onSaveInstanceState; null means no date has been chosen.
     */
    private var dateOfBirth: Date? = null

    /**
     * Each add*Field method calls this to build its watcher, and the current activity is captured
     * when the call is made.
     */
    private val viewFactory = object {
        fun createRequirementWatcher(
                field: FieldEntity,
                textView: TextView,
                linearLayout: LinearLayout,
                sections: Array<SectionEntity>,
                requiredItemGroupCheckHandler: FieldValidator): RequirementWatcher {

            // The watcher keeps the activity only as a WeakReference.
            return RequirementWatcher(field, textView, linearLayout, activity, sections, requiredItemGroupCheckHandler)
        }
    }

    override val layoutResId: Int get() = LayoutIds.enterDemographicsFragment

    override val patientName: PatientNameParts
        get() {
            // A missing row yields an empty string, so a form without name fields reports an empty
            // name pair rather than null.
            val fn = firstNameView?.text ?: ""
            val ln = lastNameView?.text ?: ""

            return PatientNameParts(fn, ln)
        }

    override val missingFields: List<String>
        get() {
            // Rebuilt on every read. Each field of each section is checked in order against its
            // on-screen row, using the current context.
            val errors = arrayListOf<String>()

            demographicsInfo.Sections.forEach { section ->
                section.Fields.forEach { field ->
                    val key = field.Key
                    // A key with no row on screen gives null and adds nothing.
                    val item = findItemView(key)

                    // With no attached context nothing is added, so the result is empty.
                    context?.run { item?.getValidationErrors(this)?.let { errors.addAll(it) } }
                }
            }

            // Drops blank messages and duplicates. For example, two grouped rows that both report
            // the same group message contribute it once.
            return errors.filter { it.isNotEmpty() }.distinct()
        }

    /**
     * Rows appear in the order of these calls, which follows the section and field order used in
     * bindViews.
     */
    private fun addFieldView(newView: View) = baseLayout.addView(newView)

    /**
     * Applies a 20 px top margin to the first NoRestriction field of each non-empty section.
     * A section with no NoRestriction field is skipped.
     */
    private fun adjustFirstFieldMargin() {
        demographicsInfo.Sections.forEach { section ->
            val sectionFields = section.Fields

            if (sectionFields != null && sectionFields.isNotEmpty()) {
                // return@forEach moves on to the next section only; it does not leave the method.
                val firstDisplayedDemographicField = sectionFields.firstOrNull { it.Status == DemographicFieldStatus.NoRestriction } ?: return@forEach
                val firstDisplayedView = findItemView(firstDisplayedDemographicField.Key)

                (firstDisplayedView as LinearLayout?)?.run {
                    val ld = layoutParams as LinearLayout.LayoutParams
                    ld.setMargins(ld.leftMargin, 20, ld.rightMargin, ld.bottomMargin)
                    layoutParams = ld
                }
            }
        }
    }

    private fun addSectionHeader(sectionName: String?, viewGroup: ViewGroup) {
        // A null or empty title adds no header.
        if (sectionName.isNullOrEmpty()) {
            return
        }

        // viewGroup is only the inflation parent that supplies layout params; the header itself is
        // attached to baseLayout through addFieldView.
        val sectionHeader = layoutInflater.inflate(LayoutIds.sectionHeader, viewGroup, false)
        val textView = sectionHeader.findViewById<TextView>(ViewIds.sectionLabel)

        textView.text = sectionName
        addFieldView(sectionHeader)
    }

    /**
     * Every add*Field method follows this pattern. It returns early when FieldVisibility.isVisible
     * reports true for the key or no context is attached. Otherwise it creates the row, binds it
     * only when fieldMap has an entry for the key, and appends the row even when it stays unbound.
     */
    private fun addDateOfBirthField() {
        val fields = fieldMap

        if (FieldVisibility.isVisible(fields, DOB) || context == null) {
            return
        }

        dateOfBirthView = DateOfBirthFieldView(context!!, null, 0).also { dobView ->
            dobView.inputTextView?.setOnClickListener { showDatePicker() }

            fieldMap[DOB]?.let { dobField ->
                val dobInputView = dobView.inputTextView
                val localeSettings = haikuApplication.localeSettings
                val originalLabel = dobField.Label
                val requiredItems = demographicsInfo.Sections
                val stringOrEntity = viewFactory.createRequirementWatcher(dobField, dobInputView, baseLayout, requiredItems, this@EnterDemographicsFragment)
                // A null or empty label from the field falls back to the local date-of-birth
                // string.
                val label = if (originalLabel.isNullOrEmpty()) getString(StringIds.dateOfBirthLabel) else dobField.Label

                dobView.bindField(dobField, stringOrEntity, localeSettings, label)
            }

            addFieldView(dobView)
        }
    }

    private fun addEmailField() {
        val fields = fieldMap

        if (FieldVisibility.isVisible(fields, Email) || context == null) {
            return
        }

        emailView = DemographicInputField(context!!, null, 0).also { emailFieldView ->
            fieldMap[Email]?.let { emailField ->
                val emailInputView = emailFieldView.inputTextView
                val requiredItems = demographicsInfo.Sections
                val requirementWatcher = viewFactory.createRequirementWatcher(emailField, emailInputView, baseLayout, requiredItems, this)

                emailFieldView.bind(emailField, requirementWatcher)
            }

            addFieldView(emailFieldView)
        }
    }

    private fun addEthnicityField() {
        val fields = fieldMap

        if (FieldVisibility.isVisible(fields, Ethnicity) || context == null) {
            return
        }

        // Category rows such as this one pick from a fixed list and get the child fragment manager
        // to host the picker dialog.
        ethnicityView = DemographicFieldView2(context!!, null, 0).also { ethnicityFieldView ->
            fieldMap[Ethnicity]?.let { ethnicityField ->
                val ethnicityInputView = ethnicityFieldView.getInputTextView()
                val requiredItems = demographicsInfo.Sections
                val requirementWatcher = viewFactory.createRequirementWatcher(ethnicityField, ethnicityInputView, baseLayout, requiredItems, this)
                // The choices come from demographicsInfo, copied into a List.
                val ethincityList: List<GenericCategoryEntity> = demographicsInfo.Ethnicities.toList()

                ethnicityFieldView.bindField(ethnicityField, requirementWatcher, ethincityList, childFragmentManager)
            }

            addFieldView(ethnicityFieldView)
        }
    }

    fun addFirstNameField() {
        val fields = fieldMap

        if (FieldVisibility.isVisible(fields, FirstName) || context == null) {
            return
        }

        firstNameView = DemographicInputField(context!!, null, 0).also { firstNameInputView ->
            fieldMap[FirstName]?.let { firstNameField ->
                val firstNameTextView = firstNameInputView.inputTextView
                val requiredItems = demographicsInfo.Sections
                val requirementWatcher = viewFactory.createRequirementWatcher(firstNameField, firstNameTextView, baseLayout, requiredItems, this)

                firstNameInputView.bind(firstNameField, requirementWatcher)
            }

            addFieldView(firstNameInputView)
        }
    }

    private fun addLanguageField() {
        val fields = fieldMap

        if (FieldVisibility.isVisible(fields, Language) || context == null) {
            return
        }
        languageView = DemographicFieldView2(context!!, null, 0).also { languageFieldView ->
            fieldMap[Language]?.let { languageField ->
                val languageInputView = languageFieldView.getInputTextView()
                val requiredItems = demographicsInfo.Sections
                val requirementWatcher = viewFactory.createRequirementWatcher(languageField, languageInputView, baseLayout, requiredItems, this)
                val languageList: List<GenericCategoryEntity> = demographicsInfo.Languages.toList()

                languageFieldView.bindField(languageField, requirementWatcher, languageList, childFragmentManager)
            }

            addFieldView(languageFieldView)
        }
    }

    fun addLastNameField() {
        val fields = fieldMap

        if (FieldVisibility.isVisible(fields, LastName) || context == null) {
            return
        }

        lastNameView = DemographicInputField(context!!, null, 0).also { lastNameInputView ->
            fieldMap[LastName]?.let { lastNameField ->
                val lastNameTextView = lastNameInputView.inputTextView
                val requiredItems = demographicsInfo.Sections
                val requirementWatcher = viewFactory.createRequirementWatcher(lastNameField, lastNameTextView, baseLayout, requiredItems, this)

                lastNameInputView.bind(lastNameField, requirementWatcher)
            }

            addFieldView(lastNameInputView)
        }
    }

    private fun addLegalSexField() {
        val fields = fieldMap

        if (FieldVisibility.isVisible(fields, LegalSex) || context == null) {
            return
        }

        // Legal sex is a category row like ethnicity, with choices from demographicsInfo.Sexes.
        legalSexView = DemographicFieldView2(context!!, null, 0).also { legalSexFieldView ->
            fieldMap[LegalSex]?.let { legalSexField ->
                val legalSexInputView = legalSexFieldView.getInputTextView()
                val requiredItems = demographicsInfo.Sections
                val requirementWatcher = viewFactory.createRequirementWatcher(legalSexField, legalSexInputView, baseLayout, requiredItems, this)
                val legalSexList: List<GenericCategoryEntity> = demographicsInfo.Sexes.toList()

                legalSexFieldView.bindField(legalSexField, requirementWatcher, legalSexList, childFragmentManager)
            }

            addFieldView(legalSexFieldView)
        }
    }

    private fun addNationalIdField() {
        val fields = fieldMap

        if (FieldVisibility.isVisible(fields, NationalID) || context == null) {
            return
        }

        nationalIdView = NationalIdInputView(context!!, null, 0).also { nationalIdInputView ->
            fieldMap[NationalID]?.let { nationalIdField ->
                val nationalIdView = nationalIdInputView.inputTextView
                val requiredItems = demographicsInfo.Sections
                val requirementWatcher = viewFactory.createRequirementWatcher(nationalIdField, nationalIdView, baseLayout, requiredItems, this)
                // The row receives the host activity directly, and this cast needs the fragment to
                // be attached.
                val hostActivity = activity as Activity
                // The national ID row also gets its own settings object from demographicsInfo.
                val settings = demographicsInfo.NationalIdSettings

                nationalIdInputView.bindField(nationalIdField, requirementWatcher, hostActivity, settings)
            }

            addFieldView(nationalIdInputView)
        }
    }

    private fun addNoEmailReasonField() {
        val fields = fieldMap

        if (FieldVisibility.isVisible(fields, NoEmailReason) || context == null) {
            return
        }

        noEmailReasonView = DemographicFieldView2(context!!, null, 0).also { startWarningFieldView ->
            fieldMap[NoEmailReason]?.let { startWarningField ->
                val startWarningInputView = startWarningFieldView.getInputTextView()
                val requiredItems = demographicsInfo.Sections
                val requirementWatcher = viewFactory.createRequirementWatcher(startWarningField, startWarningInputView, baseLayout, requiredItems, this)
                val startWarningList: List<GenericCategoryEntity> = demographicsInfo.NoEmailReasons.toList()

                // The no-email-reason row is the only category row that passes the extra true
                // argument to bindField.
                startWarningFieldView.bindField(startWarningField, requirementWatcher, startWarningList, childFragmentManager, true)
            }

            addFieldView(startWarningFieldView)
        }
    }

    private fun addOtherPhoneField() {
        val fields = fieldMap

        if (FieldVisibility.isVisible(fields, OtherPhone) || context == null) {
            return
        }

        otherPhoneView = DemographicInputField(context!!, null, 0).also { otherPhoneInputView ->
            fieldMap[OtherPhone]?.let { otherPhoneField ->
                val otherPhoneTextView = otherPhoneInputView.inputTextView
                val requiredItems = demographicsInfo.Sections
                val requirementWatcher = viewFactory.createRequirementWatcher(otherPhoneField, otherPhoneTextView, baseLayout, requiredItems, this)

                // Only the two phone rows pass an input type, TYPE_CLASS_PHONE, which asks for a
                // phone-number keyboard.
                otherPhoneInputView.bind(otherPhoneField, requirementWatcher, InputType.TYPE_CLASS_PHONE)
            }

            addFieldView(otherPhoneInputView)
        }
    }

    private fun addPhoneField() {
        val fields = fieldMap

        if (FieldVisibility.isVisible(fields, Phone) || context == null) {
            return
        }

        phoneView = DemographicInputField(context!!, null, 0).also { phoneInputView ->
            fieldMap[Phone]?.let { phoneField ->
                val phoneTextView = phoneInputView.inputTextView
                val requiredItems = demographicsInfo.Sections
                val requirementWatcher = viewFactory.createRequirementWatcher(phoneField, phoneTextView, baseLayout, requiredItems, this)

                phoneInputView.bind(phoneField, requirementWatcher, InputType.TYPE_CLASS_PHONE)
            }

            addFieldView(phoneInputView)
        }
    }

    private fun addRaceField() {
        val fields = fieldMap

        if (FieldVisibility.isVisible(fields, Race) || context == null) {
            return
        }

        raceView = DemographicFieldView2(context!!, null, 0).also { raceFieldView ->
            fieldMap[Race]?.let { raceField ->
                val raceInputView = raceFieldView.getInputTextView()
                val requiredItems = demographicsInfo.Sections
                val requirementWatcher = viewFactory.createRequirementWatcher(raceField, raceInputView, baseLayout, requiredItems, this)
                val raceList: List<GenericCategoryEntity> = demographicsInfo.Races.toList()

                raceFieldView.bindField(raceField, requirementWatcher, raceList, childFragmentManager)
            }

            addFieldView(raceFieldView)
        }
    }

    private fun addZipCodeField() {
        val fields = fieldMap

        if (FieldVisibility.isVisible(fields, ZipCode) || context == null) {
            return
        }

        zipCodeView = DemographicInputField(context!!, null, 0).also { zipCodeInputView ->
            fieldMap[ZipCode]?.let { zipCodeField ->
                val zipCodeTextView = zipCodeInputView.inputTextView
                val requiredItems = demographicsInfo.Sections
                val requirementWatcher = viewFactory.createRequirementWatcher(zipCodeField, zipCodeTextView, baseLayout, requiredItems, this)

                zipCodeInputView.bind(zipCodeField, requirementWatcher)
            }

            addFieldView(zipCodeInputView)
        }
    }

    /**
     * The text getters trim surrounding whitespace and return "" for a missing row, so the save
     * entity never receives null text.
     */
    private val emailText: String
        get() = emailView?.text?.trim()?.toString() ?: ""

    /**
     * Single-select category: only the first selected value is used, and "" when nothing is
     * selected.
     */
    private val ethnicityValue: String
        get() = ethnicityView?.getSelectedValues()?.firstOrNull() ?: ""

    private val languageValue: String
        get() = languageView?.getSelectedValues()?.firstOrNull() ?: ""

    private val legalSexValue: String
        get() = legalSexView?.getSelectedValues()?.firstOrNull() ?: ""

    private val noEmailReasonValue: String
        get() = if (emailText.isNotEmpty()) "" else noEmailReasonView?.getSelectedValues()?.firstOrNull() ?: ""

    private val otherPhoneText: String
        get() = otherPhoneView?.text?.trim()?.toString() ?: ""

    private val phoneText: String
        get() = phoneView?.text?.trim()?.toString() ?: ""

    /**
     * Race is the only multi-valued getter. Nulls are dropped and every other selection is kept,
     * so [A, null, B] becomes [A, B].
     */
    private val raceValues: Array<String>
        get() = raceView?.getSelectedValues()?.filterNotNull()?.toTypedArray() ?: emptyArray()

    private val nationalIdValue: String
        get() = nationalIdView?.getEnteredValue() ?: ""

    private val zipCodeText: String
        get() = zipCodeView?.text?.trim()?.toString() ?: ""

    /**
     * Walks up from the focused view's parent to the nearest DemographicField and returns its
     * key. Returns null when nothing has focus or the focus is outside every row.
     */
    private fun findFocusedFieldKey(): DemographicFieldKey? {
        var currentView = activity?.currentFocus ?: return null
        var parentView = currentView.parent as? View

        while (parentView != null) {
            if (parentView is DemographicField) {
                return parentView.getDemographicFieldKey()
            }

            currentView = parentView
            parentView = currentView.parent as? View
        }

        return null
    }

    /**
     * Every key in the sections must be one of the thirteen handled here. A null entity or any
     * other key throws IllegalStateException, which aborts bindViews.
     */
    private fun addFieldForEntity(fieldEntity: FieldEntity?) {
        if (fieldEntity == null) {
            throw IllegalStateException("Field Key can't be null")
        }

        when (fieldEntity.Key) {
            FirstName -> addFirstNameField()

            LastName -> addLastNameField()

            LegalSex -> addLegalSexField()

            DOB -> addDateOfBirthField()

            NationalID -> addNationalIdField()

            ZipCode -> addZipCodeField()

            Phone -> addPhoneField()

            Email -> addEmailField()

            Ethnicity -> addEthnicityField()

            Language -> addLanguageField()

            Race -> addRaceField()

            NoEmailReason -> addNoEmailReasonField()

            OtherPhone -> addOtherPhoneField()

            else -> throw IllegalStateException("Unsupported field")
        }
    }

    private fun restoreFocus(savedInstanceState: Bundle?) {
        // Reads the key written by onSaveInstanceState. When nothing was focused at save time the
        // value is null and no row gets focus.
        val focusedFieldKey = savedInstanceState?.getSerializable("FocusedField") as DemographicFieldKey?

        focusedFieldKey?.let { findItemView(it) }?.focusInput()
    }

    /**
     * Linear scan of baseLayout that returns the first DemographicField with the key, or null. The
     * range includes childCount; getChildAt returns null at that index, so that pass fails the
     * type check.
     */
    private fun findItemView(key: DemographicFieldKey): DemographicField? {
        for (i in 0..baseLayout.childCount) {
            val child = baseLayout.getChildAt(i)

            if (child !is DemographicField) {
                continue
            }

            if (child.getDemographicFieldKey() == key) {
                return child
            }
        }

        return null
    }

    /**
     * A name passed in arguments wins over the field's default value. A blank first-name default
     * is passed as empty text, while a last-name default is set as given.
     */
    public override fun loadInitialData() {
        // Names come from the fragment arguments; an empty part falls back to the field's first
        // default value.
        val nameParts = PatientNameParts.fromBundle(arguments)

        if (nameParts.FirstName.isNotEmpty()) {
            firstNameView?.setText(nameParts.FirstName)
        } else {
            firstNameView?.setText(fieldMap[FirstName]?.Values?.firstOrNull()
                ?.takeIf { it.isNotEmpty() } ?: "")
        }

        if (nameParts.LastName.isNotEmpty()) {
            lastNameView?.setText(nameParts.LastName)
        } else {
            fieldMap[LastName]?.Values?.firstOrNull()?.let { lastNameView?.setText(it) }
        }

        // A sex value passed in the host intent overrides the field default; a null or empty value
        // uses setDefaultValuesFromField.
        val expectedSexValue = activity?.intent?.getStringExtra("CreatedPatientSexValue")

        if (expectedSexValue != null && expectedSexValue.isNotEmpty()){
            legalSexView?.setSelectedValues(arrayOf(expectedSexValue))
        }
        else {
            legalSexView?.setDefaultValuesFromField(fieldMap[LegalSex])
        }

        // Shows the date onCreate set up: the intent's date on first creation, or the saved date
        // after recreation.
        dateOfBirthView?.setDateOfBirth(dateOfBirth)

        // Text rows take the field's first default value when one exists; with no values the row
        // is left unchanged.
        fieldMap[Phone]?.Values?.firstOrNull()?.let { phoneView?.setText(it) }
        fieldMap[Email]?.Values?.firstOrNull()?.let { emailView?.setText(it) }
        fieldMap[OtherPhone]?.Values?.firstOrNull()?.let { otherPhoneView?.setText(it) }
        fieldMap[ZipCode]?.Values?.firstOrNull()?.let { zipCodeView?.setText(it) }
        ethnicityView?.setDefaultValuesFromField(fieldMap[Ethnicity])
        languageView?.setDefaultValuesFromField(fieldMap[Language])
        raceView?.setDefaultValuesFromField(fieldMap[Race])
        noEmailReasonView?.setDefaultValuesFromField(fieldMap[NoEmailReason])
    }

    override fun onDateSelected(calendar: Calendar?) {
        // A null calendar clears the date. The options menu is then invalidated so it is rebuilt
        // after the change.
        dateOfBirth = calendar?.time
        dateOfBirthView?.setDateOfBirth(dateOfBirth)
        activity?.invalidateOptionsMenu()
    }

    override val isNewPatient: Boolean
        get() = false

    override fun bindViews(view: View) {
        // The root must be a ViewGroup whose first child is a LinearLayout; both casts throw
        // otherwise.
        val frameLayout = view as ViewGroup
        val linearLayout = frameLayout.getChildAt(0) as LinearLayout

        baseLayout = linearLayout

        // Sections are added in order, with each header placed before that section's fields.
        demographicsInfo.Sections.forEach { section ->
            addSectionHeader(section.Title, frameLayout)

            section.Fields.forEach { field ->
                addFieldForEntity(field)
            }
        }
    }

    override fun populateSaveEntity(entity: SavePatientEntity) {
        // When no date was chosen, the current date and time is saved as the birth date.
        entity.DateOfBirth = dateOfBirth ?: Date()
        // The national ID value goes into the SSN property.
        entity.SSN = nationalIdValue

        // The selected sex value is written as the category ID.
        entity.SexCategoryID = legalSexValue
        entity.PhoneNumber = phoneText
        entity.EmailAddress = emailText
        entity.ZipCode = zipCodeText
        entity.Ethnicity = ethnicityValue
        entity.Language = languageValue
        entity.Races = raceValues
        entity.OtherPhoneNumber = otherPhoneText
        entity.NoEmailReason = noEmailReasonValue
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // Redraws the date from the field set in onCreate, then passes the bundle to each row.
        // National ID state and focus are restored separately in onViewCreated.
        dateOfBirthView?.setDateOfBirth(dateOfBirth)
        restoreItemStates(savedInstanceState)
    }

    private fun showDatePicker() {
        // The tag lookup stops a second picker from stacking on top of one that is still attached,
        // for example after a quick double tap.
        if (childFragmentManager.findFragmentByTag(DatePickerDialogFragment::class.java.name) != null) {
            return
        }

        val dialogFragment = DatePickerDialogFragment()

        // The picker opens at the current date of birth, and null is passed through unchanged.
        dialogFragment.arguments = DatePickerDialogFragment.createArguments(dateOfBirth)
        dialogFragment.show(childFragmentManager, DatePickerDialogFragment::class.java.name)
    }

    override fun validateFields(dependentFields: ArrayList<FieldEntity>): Boolean {
        // Returns true for an empty list. It returns false as soon as a row in the leading group
        // has text, and true when it reaches an entry from another group first or runs out.
        // Example: [phone(G), email(G)] with email filled gives false, and with both empty gives
        // true. getRequirementMessage shows its message only when this returns true.
        if (dependentFields.isEmpty()) {
            return true
        }

        // The first entry's group is the reference, and the loop stops at the first entry whose
        // group differs.
        val requirementGroup = dependentFields.first().RequirementGroup

        dependentFields
            .forEach { entity ->
                if (!entity.RequirementGroup.equals(requirementGroup)) {

                    return true
                }

                val item = findItemView(entity.Key)

                if (item != null && item.hasText()) {

                    return false
                }
            }

        return true
    }

    interface RequirementMessageProvider {
        fun getRequirementMessage(): String
    }

    interface RequiredItemGroupChecker : RequirementMessageProvider

    /**
     * Combining TextWatcher with the message provider lets one watcher object both react to edits
     * and supply the group message.
     */
    interface RequiredItemCheckerEvents : TextWatcher, RequiredItemGroupChecker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // First creation reads the date from the host intent, and recreation reads the key written
        // by onSaveInstanceState. A missing or non-Date value becomes null through as?.
        dateOfBirth = if (savedInstanceState == null) {
            activity?.intent?.getSerializableExtra("CreatedPatientDob") as? Date
        } else {
            savedInstanceState.getSerializable("SelectedDateOfBirth") as? Date
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // "SelectedDateOfBirth" and "FocusedField" are read back by onCreate and restoreFocus.
        // Every row writes into this same bundle.
        outState.putSerializable("DemographicsInfo", demographicsInfo)
        outState.putSerializable("SelectedDateOfBirth", dateOfBirth)
        nationalIdView?.saveState(outState)
        saveItemStates(outState)
        // The focused key is computed at save time, so it records whichever row had focus when the
        // state was saved.
        outState.putSerializable("FocusedField", findFocusedFieldKey())
    }

    private fun restoreItemStates(savedInstanceState: Bundle) {
        // Only input rows and category rows take part, dispatched by type. Headers and any other
        // children are ignored.
        for (i in 0..baseLayout.childCount) {
            val child = baseLayout.getChildAt(i)

            when (child) {
                is DemographicInputField -> child.restoreState(savedInstanceState)

                is DemographicFieldView2 -> child.restoreSelectedValues(savedInstanceState)
            }
        }
    }

    private fun saveItemStates(outState: Bundle) {
        // Mirrors restoreItemStates child by child, so each row type saves with the method
        // matching its restore call.
        for (i in 0..baseLayout.childCount) {
            val child = baseLayout.getChildAt(i)

            when (child) {
                is DemographicInputField -> child.saveState(outState)

                is DemographicFieldView2 -> child.saveSelectedValues(outState)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be called after views have been added to layout
        adjustFirstFieldMargin()

        if (savedInstanceState != null) {
            // National ID state is restored here rather than in restoreState, once the views
            // exist.
            nationalIdView?.restoreState(savedInstanceState)
            restoreFocus(savedInstanceState)
        }
    }

    /**
     * One instance per row, listening to that row's text. For an ungrouped field it updates only
     * its own required marker. For a grouped field it updates every DemographicFieldView in the
     * layout that shares the group.
     */
    class RequirementWatcher(private val field: FieldEntity,
                             private val textView: TextView,
                             private val linearLayout: LinearLayout,
                             activity: Activity?,
                             private val sections: Array<SectionEntity>,
                             private val requiredItemGroupCheckHandler: FieldValidator) : RequiredItemCheckerEvents {

        // The referenced activity may be cleared, so check for null when retrieved
        private val activityRef: WeakReference<Activity> = WeakReference(activity)

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        /**
         * With no group it reports whether its own text is empty. With a group it returns false as
         * soon as a group row whose key differs from the argument has text, and true otherwise.
         * Passing null checks every row in the group.
         */
        private fun isRequirementMet(key: DemographicFieldKey?): Boolean {

            if (field.RequirementGroup.isNullOrEmpty()) {
                return TextUtils.isEmpty(textView.editableText)
            }

            for (i in 0..linearLayout.childCount) {
                val child = linearLayout.getChildAt(i)

                if (child is DemographicField) {
                    if (child.getDemographicFieldKey() != key
                            && field.RequirementGroup!!.contentEquals(child.itemRequirementGroup)) {
                        val childInputText = child.getText()

                        if (childInputText != null && childInputText.isNotEmpty()) {

                            return false
                        }
                    }
                }
            }

            return true
        }

        override fun afterTextChanged(s: Editable?) {
            val activity = activityRef.get()
            // The activity may already be gone; in that case the menu refresh is skipped and the
            // markers are still updated.
            activity?.invalidateOptionsMenu()

            if (field.RequirementGroup.isEmpty()) {
                // The marker shows while the field is required and its own text is empty. For
                // example, clearing a required first name shows it again.
                val isRequired = field.Requirement != DemographicRequirement.NotRequired && textView.text.isEmpty()
                RequiredSymbolDecorator.applyRequiredSymbol(textView, isRequired, field.Requirement ?: DemographicRequirement.NotRequired)

                return
            }

            val childCount = linearLayout.childCount

            for (i in 0..childCount) {
                val child = linearLayout.getChildAt(i)

                // Only DemographicFieldView children are updated; all other children are skipped.
                if (child !is DemographicFieldView) {
                    continue
                }

                val demographicField = child

                if ((field.RequirementGroup ?: "") == demographicField.itemRequirementGroup) {
                    // Every row in the group shows the marker while the field is required and no
                    // group row has text. Once any row is filled, all the markers drop.
                    val requirementMet = field.Requirement != DemographicRequirement.NotRequired && isRequirementMet(null)
                    val inputTextView = demographicField.getInputTextView()
                    RequiredSymbolDecorator.applyRequiredSymbol(inputTextView, requirementMet, field.Requirement ?: DemographicRequirement.NotRequired)

                    // Rows flagged disableIfMeetsRequirements are disabled while another group
                    // member has text, and enabled again when none does.
                    if (demographicField.disableIfMeetsRequirements) {
                        demographicField.setInputEnabled(isRequirementMet(demographicField.getDemographicFieldKey()))
                    }
                }
            }
        }

        override fun getRequirementMessage(): String {
            // An empty group gives no message.
            if (field.RequirementGroup.equals("")) {
                return ""
            }

            var message = ""

            val relatedItems: ArrayList<FieldEntity> = arrayListOf()

            // Collects every field in all sections that shares this group, including this field
            // itself.
            for (section in sections) {
                for (fieldEntityItem in section.Fields) {
                    if (field.RequirementGroup.equals(fieldEntityItem.RequirementGroup)) {
                        relatedItems.add(fieldEntityItem)
                    }
                }
            }

            if (requiredItemGroupCheckHandler.validateFields(relatedItems)) {
                val activity = activityRef.get()

                // The referenced activity may be cleared, so check for null when retrieved
                if (activity != null) {
                    // Fills requiredGroupMessage with the related labels joined by ", ", for
                    // example "Phone, Email". With no activity the message stays "".
                    message = activity.getString(StringIds.requiredGroupMessage, relatedItems.joinToString(", ") { it.Label })
                }
            }

            return message
        }
    }

    override fun onCategoriesSelected(selectedCategories: ArrayList<GenericCategoryEntity>, key: DemographicFieldKey, fragment: CategoryPickerDialog) {
        // The dialog is removed first. The selection is then applied to every category row with
        // the matching key, and the menu is refreshed.
        removeCategoryFragment(fragment)

        for (i in 0 until baseLayout.childCount) {
            val child = baseLayout.getChildAt(i)

            if (child !is DemographicFieldView2) {
                continue
            }

            if (child.getDemographicFieldKey() == key) {
                child.setSelectedValues(selectedCategories)
                activity?.invalidateOptionsMenu()
            }
        }
    }

    override fun removeCategoryFragment(fragment: CategoryPickerDialog) {
        // commit schedules the removal on the child fragment manager; it does not run immediately.
        val transaction = childFragmentManager.beginTransaction()
        transaction.remove(fragment)
        transaction.commit()
    }
}
