/*
 * Shows a demographic field whose value is picked from a list of categories instead of being
 * typed. bindField supplies the label, requirement, category list and fragment manager. A click on
 * the input then opens a CategoryPickerDialog seeded with copies of the categories and the current
 * selection. The selectedCategories list holds the state, and the input only shows the chosen
 * titles joined by ", ". That list drives hasText, getSelectedValues and Bundle save and restore.
 * Most members read the lateinit fields that bindField sets, so bindField has to run first.
 */
package com.brivitra.patientmanagement.demographics

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicFieldKey
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicRequirement
import com.brivitra.haiku.resources.patientmanagement.editpatient.FieldEntity
import com.brivitra.patientmanagement.Dimens
import com.brivitra.patientmanagement.LayoutIds
import com.brivitra.patientmanagement.StringIds
import com.brivitra.patientmanagement.ViewIds
import com.brivitra.patientmanagement.demographics.EnterDemographicsFragment.RequiredItemCheckerEvents
import com.brivitra.patientmanagement.demographics.EnterDemographicsFragment.RequiredItemGroupChecker
import com.google.android.material.textfield.TextInputLayout

import java.lang.ref.WeakReference

/**
 * This custom view is responsible for displaying a field and its details, edit screen for the field and updating the hint accordingly
 */
class DemographicFieldView2(context: Context, attrs: AttributeSet?, defStyle: Int) : DemographicFieldView(context, attrs, defStyle) {
    private lateinit var wrapperLayout: LinearLayout
    private lateinit var categories: List<GenericCategoryEntity>
    private lateinit var fragmentManager: WeakReference<FragmentManager>
    /**
     * Passed to the picker dialog; bindField sets it to the inverse of the field's
     * MultipleResponse flag.
     */
    private var singleResponse = true
    /**
     * The selection itself; the input view's text is only a display copy of it.
     */
    private val selectedCategories = ArrayList<GenericCategoryEntity>()

    override fun getLabel(): String = labelView.hint.toString()

    override fun getText(): String? = inputView.text.toString()

    override fun setText(value: String?) {
        inputView.text = value
    }

    private var demographicFieldKey: DemographicFieldKey? = null

    override fun getDemographicFieldKey() = demographicFieldKey

    private var requirement = DemographicRequirement.NotRequired

    override fun getRequirement() = requirement

    private var itemRequirementGroup: String = ""

    override fun getItemRequirementGroup() = itemRequirementGroup

    private lateinit var requiredItemGroupChecker: RequiredItemGroupChecker

    override fun getRequiredItemGroupChecker() = requiredItemGroupChecker

    private var disableIfMeetsRequirements: Boolean = false

    override fun getDisableIfMeetsRequirements() = disableIfMeetsRequirements

    private var enabled = true

    /**
     * Acts as an initializer
     */
    init {
        // Kotlin runs init blocks and property initializers in declaration order, so the fields
        // above already exist here, while the lateinit views are first assigned inside init().
        init()
    }

    private lateinit var inputView: TextView

    override fun getInputView() = inputView

    // Opens the category picker dialog for this field
    private val onClickListener: View.OnClickListener
        get() = View.OnClickListener {
            val categoryPickerDialog = CategoryPickerDialog()

            val arguments = CategoryPickerDialog.createArguments(ArrayList(categories), ArrayList(selectedCategories), demographicFieldKey
                    , labelView.hint.toString(), singleResponse)

            categoryPickerDialog.arguments = arguments
            fragmentManager.get()?.let { fm -> fm.beginTransaction()?.let {
                    it.add(categoryPickerDialog, CategoryPickerDialog::class.java.name)
                    it.commit()} }
        }

    private val fieldKeyString: String
        get() = demographicFieldKey.toString()

    /**
     * Initializer that inflates demographic text view and grabs the edit text views
     */
    private fun init() {
        orientation = VERTICAL
        val resources = context.resources
        setPadding(0, 0, 0, resources.getDimensionPixelSize(Dimens.fieldBottomPadding))
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        LayoutInflater.from(context).inflate(LayoutIds.demographicFieldLayout, this, true)
        wrapperLayout = findViewById(ViewIds.wrapper_layout)
        labelView = findViewById<TextInputLayout>(ViewIds.text_input_layout)
        // Replaces the ids from the inflated layout with generated ones, so several instances of
        // this view in one hierarchy do not share ids.
        labelView.id = View.generateViewId()
        inputView = findViewById(ViewIds.edit_text)
        inputView.id = View.generateViewId()
    }

    /**
     * A Required field outside a group fails only on empty input text. For example, with an empty
     * input and label "Gender" it returns one fieldRequiredMessage. A Required field in a group
     * always returns the group checker's message. A field with any other requirement returns no
     * errors.
     */
    override fun getValidationErrors(context: Context): List<String> {
        if (requirement == DemographicRequirement.Required) {
            if (itemRequirementGroup.isEmpty())
                return if (inputView.text.isEmpty()) listOf(context.getString(StringIds.fieldRequiredMessage, label)) else listOf()
            return listOf(requiredItemGroupChecker.getRequirementMessage())
        }

        return listOf()
    }


    /**
     * Goes by the selection, not by the input text.
     */
    override fun hasText(): Boolean {
        return selectedCategories.isNotEmpty()
    }

    /**
     * Updates the view's enabled status for editing
     *
     * @param enabled Whether the view's UI widgets can be modified
     */
    override fun setInputEnabled(enabled: Boolean) {
        this.enabled = enabled
        // A disabled field is hidden entirely, not just greyed out.
        wrapperLayout.visibility = if (enabled) View.VISIBLE else View.GONE
        inputView.isFocusable = enabled
        inputView.isEnabled = enabled

        if (enabled) {
            inputView.setOnClickListener(onClickListener)
        } else {
            inputView.setOnClickListener(null)
        }
    }


    // A disabled field reports no selected values
    fun getSelectedValues(): Array<String?>? {
        // Returns an empty array, not null, while the field is disabled.
        val values = ArrayList<String?>()
        if (enabled) {
            for (category in selectedCategories) {
                values.add(category.Value)
            }
        }
        return values.toTypedArray()
    }

    fun restoreSelectedValues(outState: Bundle) {
        // The Bundle key is demographicFieldKey's string form, which is "null" before bindField
        // has set a key.
        if (outState.getSerializable(fieldKeyString) != null)
            setSelectedValues(outState.getSerializable(fieldKeyString) as ArrayList<GenericCategoryEntity>)
    }

    fun saveSelectedValues(outState: Bundle) {
        outState.putSerializable(fieldKeyString, selectedCategories)
    }

    fun bindField(field: FieldEntity, requiredItemCheckerEvents: RequiredItemCheckerEvents,
                  categoryList: List<GenericCategoryEntity>, fm: FragmentManager, disableIfMeets: Boolean = false) {
        setTextLabel(field.Label)
        singleResponse = !field.MultipleResponse
        requirement = field.Requirement
        itemRequirementGroup = field.RequirementGroup
        categories = categoryList
        demographicFieldKey = field.Key
        requirement = field.Requirement
        // The same object serves as the input's text watcher and as the group checker stored
        // below.
        inputView.addTextChangedListener(requiredItemCheckerEvents)
        fragmentManager = WeakReference(fm)
        setInputEnabled(true)
        // The field is marked red only when it has some requirement and the input is still empty
        // at bind time.
        val shouldFieldBeRed = field.Requirement != DemographicRequirement.NotRequired && TextUtils.isEmpty(inputView.text)
        RequiredSymbolDecorator.applyRequiredSymbol(inputView, shouldFieldBeRed, field.Requirement ?: DemographicRequirement.NotRequired)
        disableIfMeetsRequirements = disableIfMeets
        requiredItemGroupChecker = requiredItemCheckerEvents
    }

    fun setDefaultValuesFromField(field: FieldEntity?) {
        if (field == null) {
            return
        }
        // There are three cases. If both lists are null, the selection is cleared. If
        // CategoryValues is present, it replaces the selection. Otherwise, each entry in Values is
        // matched against the bound categories by Value and appended without clearing, and entries
        // with no match are dropped. For example, with Values ["A","B"] and only "A" among the
        // categories, just A is added.
        val defaultCategories = field.CategoryValues
        if (defaultCategories == null && field.Values == null) {
            selectedCategories.clear()
        } else if (defaultCategories != null) {
            selectedCategories.clear()
            selectedCategories.addAll(defaultCategories)
        } else {
            for (categoryValue in field.Values) {
                val foundCategory = categories.firstOrNull { it.Value == categoryValue }
                foundCategory?.let { selectedCategories.add(foundCategory) }
            }
        }
        inputView.text = selectedCategories.joinToString(", ") { it.Title as CharSequence }
    }

    /**
     * Replaces the whole selection, as done when restoring from a Bundle.
     */
    fun setSelectedValues(categories: ArrayList<GenericCategoryEntity>) {
        selectedCategories.clear()
        selectedCategories.addAll(categories)
        inputView.text = selectedCategories.joinToString(", ") { it.Title as CharSequence }
    }

    /**
     * A null array clears the selection. Otherwise matching categories are appended to the current
     * selection, and values with no match are skipped.
     */
    fun setSelectedValues(values: Array<String>?) {
        if (values == null) {
            selectedCategories.clear()
        } else {
            for (value in values) {
                val foundCategory = categories.firstOrNull { it.Value == value }
                foundCategory?.let { selectedCategories.add(foundCategory) }
            }
        }
        inputView.text = selectedCategories.joinToString(", ") { it.Title as CharSequence }
    }
}
