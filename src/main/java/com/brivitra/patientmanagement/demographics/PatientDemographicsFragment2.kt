/*
 * A base fragment for a patient demographics form that either creates a new patient or edits an
 * existing one. Subclasses supply the layout, view binding, name parts, missing-field list and the
 * contents of the save entity. On creation it reads the edited patient's ID and DAT from the
 * activity intent and requires a DemographicsInfoEntity argument. It then builds a key-to-field
 * map from that entity's sections, or restores the map from saved state. The save action runs
 * submitPatient, while canGoBack and onNavigationChangeRequested open
 * ExitPatientCreationWarningDialog, whose buttons call back into this fragment to discard and
 * leave or to release the pending navigation event.
 */
package com.brivitra.patientmanagement.demographics

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.brivitra.haiku.android.infrastructure.clipboard.ClipboardListener
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment
import com.brivitra.haiku.android.infrastructure.fragments.WarningDialogFragment
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState
import com.brivitra.haiku.android.util.FragmentUtils
import com.brivitra.haiku.android.util.KeyboardUtils
import com.brivitra.haiku.android.util.ViewUtils
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicFieldKey
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicsInfoEntity
import com.brivitra.haiku.resources.patientmanagement.editpatient.FieldEntity
import com.brivitra.haiku.resources.patientmanagement.editpatient.SavePatientEntity
import com.brivitra.patientmanagement.R
import app.wizard.WizardFragment
import app.wizard.WizardHost
import java.util.Locale

abstract class PatientDemographicsFragment2 :
    HaikuFragment<Any, Any>,
    DemographicChangeListener,
    BackNavigable,
    WizardHost {

    /**
     * Holds every section's fields keyed by DemographicFieldKey. It is set once in onCreate and
     * written to the bundle in onSaveInstanceState.
     */
    protected lateinit var fieldMap: Map<DemographicFieldKey, FieldEntity>
        private set
    /**
     * An empty string means a new patient is being created. It selects the menu text, dialog
     * titles, warning titles and exit behaviour.
     */
    private lateinit var _editPatientID: String
    private lateinit var _editPatientDAT: String
    protected lateinit var demographicsInfo: DemographicsInfoEntity
        private set
    /**
     * Assigned in onAttach, so onValueChanged must not be called before the fragment is attached.
     */
    private lateinit var _callback: DemographicChangeListener

    abstract fun loadInitialData()

    abstract fun bindViews(view: View)

    /**
     * Called from onViewCreated only when there is saved state, in place of loadInitialData.
     */
    open fun restoreState(savedInstanceState: Bundle) {
    }

    protected abstract val layoutResId: Int

    override fun onWizardFinished(wizard: WizardFragment, canceled: Boolean) {
    }

    abstract val patientName: PatientNameParts

    abstract fun populateSaveEntity(entity: SavePatientEntity)

    protected abstract val isNewPatient: Boolean

    private fun hasAllRequiredFields(): Boolean {
        return missingFields.isEmpty()
    }

    constructor() : super()

    /**
     * Returns the field's single value, or "" when the key is absent or has no values, and throws
     * when there are several. For example, Values ["A"] gives "A", while ["A","B"] throws.
     */
    protected fun getFieldValue(key: DemographicFieldKey): String {
        val values = getFieldValues(key)

        return when {
            values.size > 1 ->
                throw Exception("List contains multiple values")

            values.size == 1 ->
                values[0]

            else ->
                ""
        }
    }

    /**
     * Copies the field's values into a new list, so a missing key or null Values yields an empty
     * list rather than null.
     */
    private fun getFieldValues(key: DemographicFieldKey): ArrayList<String> {
        val values = ArrayList<String>()

        fieldMap[key]?.Values?.forEach {
            values.add(it)
        }

        return values
    }

    override fun onValueChanged(
        patientID: String,
        patientName: String
    ) {
        _callback.onValueChanged(patientID, patientName)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Looks up the listener that onValueChanged forwards to, through
        // FragmentUtils.findCallback.
        _callback = FragmentUtils.findCallback(this, DemographicChangeListener::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing intent extras fall back to "", which the rest of the class reads as creating a
        // new patient.
        _editPatientID = activity?.intent?.getStringExtra("EditedPatientID") ?: ""
        _editPatientDAT = activity?.intent?.getStringExtra("EditedPatientDAT") ?: ""

        // Throws IllegalArgumentException with this message when the argument is absent or is not
        // a DemographicsInfoEntity.
        demographicsInfo =
            requireNotNull((arguments?.getSerializable("DemographicsInfo") as? DemographicsInfoEntity)) {
                "DemographicsInfo argument cannot be null."
            }
        // A map saved in onSaveInstanceState takes priority over rebuilding it, so field state
        // kept across recreation is not reset to the original demographics.
        fieldMap = savedInstanceState?.getMutableMap("FieldMap")
            ?: createFieldMap(demographicsInfo)

        val lifecycle = lifecycle
        val clipboardHelper = haikuApplication.clipboardHelper
        // The listener gets a lambda, so it reads _editPatientID whenever it is invoked, not the
        // value captured at this moment.
        lifecycle.addObserver(
            ClipboardListener({ this._editPatientID }, clipboardHelper)
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.patient_demographics, menu)
        val viewItem = menu.findItem(R.id.action_save_patient)
        viewItem.setActionView(R.layout.patient_action_view)
        val editPatient = isNewPatient

        // The save action is visible only when isNewPatient is false, and it is always enabled.
        viewItem.setVisible(!editPatient)
        viewItem.setEnabled(true)
        val item = viewItem.actionView
        // The custom action view is assumed non-null, and a click on it goes straight to
        // submitPatient.
        item!!.setOnClickListener { this.submitPatient() }
        val create = item.findViewById<TextView>(R.id.action_text)

        if (_editPatientID.isEmpty()) {
            create.text = getString(R.string.create_patient_option).uppercase(Locale.getDefault())
        } else {
            create.text = getString(R.string.save_patient_option).uppercase(Locale.getDefault())
        }

        // Missing fields only dim the label through setActiveAlpha and do not disable it.
        // submitPatient checks missingFields again before saving.
        val isRequiredFieldsFilled = hasAllRequiredFields()

        ViewUtils.setActiveAlpha(create, isRequiredFieldsFilled)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onNavigationChangeRequested(navigationEvent: NavigationState): Boolean {
        // Events already confirmed through the exit warning pass through unchanged.
        val isExitCancelable = navigationEvent.state.getBoolean("DiscardPatient", false)

        // Returns false to let an event through once discardAndExit has flagged it. Otherwise it
        // shows the warning and returns true to hold the navigation.
        return if (isExitCancelable) {
            false
        } else {
            showExitWarning(navigationEvent)
            true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(layoutResId, container, false)

        setContentView(view)
        bindViews(view)

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putMutableMap("FieldMap", fieldMap)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // loadInitialData runs only on a fresh start. After recreation the subclass restores its
        // own state from the bundle instead.
        if (savedInstanceState == null) {
            loadInitialData()
        } else {
            restoreState(savedInstanceState)
        }

        showContent()
    }

    /**
     * Back is always intercepted: the warning is shown with no navigation event, and true is
     * returned.
     */
    override fun canGoBack(): Boolean {
        showExitWarning(null)

        return true
    }

    protected abstract val missingFields: List<String>

    /**
     * When the dialog is already showing under its tag, no second dialog is created. Only a
     * non-null event replaces the one it holds.
     */
    private fun showExitWarning(navigationEvent: NavigationState?) {
        val argsHelper = ExitPatientCreationWarningDialog
        val fragment = childFragmentManager.findFragmentByTag(argsHelper.tag) as? ExitPatientCreationWarningDialog

        if (fragment == null) {
            ExitPatientCreationWarningDialog().let {
                it.arguments = argsHelper.newArgs(navigationEvent, _editPatientID)
                it.show(childFragmentManager, argsHelper.tag)
            }
        } else if (navigationEvent != null) {
            fragment.setNavigationEvent(navigationEvent)
        }
    }

    /**
     * With an event, it sets the DiscardPatient flag and redelivers the event so
     * onNavigationChangeRequested passes it through. Without one, it finishes the activity when
     * the face sheet is hidden or a patient is being edited, and otherwise pops the parent back
     * stack.
     */
    private fun discardAndExit(navigationEvent: NavigationState?) {
        if (navigationEvent != null) {
            navigationEvent.state.putBoolean("DiscardPatient", true)
            navigationEvent.deliver(activity)
        } else {
            if (demographicsInfo.HideFaceSheet || _editPatientID.isNotEmpty()) {
                activity?.finish()
            } else {
                parentFragmentManager.popBackStack()
            }
        }
    }

    /**
     * The Cancel path. It notifies the held event, and with a null event nothing happens beyond
     * the dialog closing.
     */
    private fun finishWithEvent(navigationEvent: NavigationState?) {
        navigationEvent?.notifyReady(activity)
    }

    /**
     * Hides the keyboard first. A non-empty missingFields list shows a warning listing those
     * entries and saves nothing. Otherwise it builds the save entity and launches
     * DemographicsWizard.
     */
    private fun submitPatient() {
        val context = context
        val view = view
        KeyboardUtils.hideKeyboard(context, view)

        val missingFieldsList = missingFields
        if (missingFieldsList.isNotEmpty()) {
            // The title and message choose between create and edit wording from whether
            // _editPatientID is empty.
            WarningDialogFragment.Companion.createArgs(
                getString(
                    if (_editPatientID.isEmpty())
                        R.string.create_patient_failed_title
                    else
                        R.string.edit_patient_failed_title
                ),
                getString(
                    if (_editPatientID.isEmpty())
                        R.string.create_patient_failed_message
                    else
                        R.string.edit_patient_failed_message
                ),
                missingFieldsList,
                false
            ).let {
                WarningDialogFragment().withArguments(it)
            }.let {
                it.showDialog(childFragmentManager)
            }
        } else {
            val patientName = this.patientName
            val entity = SavePatientEntity()
            populateSaveEntity(entity)

            // These are assigned after populateSaveEntity, so they always override any values the
            // subclass set for the same properties.
            entity.PatientID = _editPatientID
            entity.PatientDAT = _editPatientDAT
            entity.FirstName = patientName.FirstName
            entity.LastName = patientName.LastName
            // Step is set to the Start default step's value so the wizard receives an entity
            // positioned at that step.
            entity.DeptID = epicSettings.department.id
            entity.Step = WizardFragment.DefaultStep.Start.value
            DemographicsWizard.launch(this, entity, _editPatientID)
        }
    }

    /**
     * Returns the receiver so that creating, configuring and showing a dialog can be chained.
     */
    private fun <T : DialogFragment> T.withArguments(args: Bundle): T {
        this.arguments = args

        return this
    }

    private fun <T : DialogFragment> T.showDialog(fragmentManager: FragmentManager) {
        // The tag is the runtime class name, so dialogs of the same class share one tag.
        val tag = javaClass.name
        show(fragmentManager, tag)
    }

    /**
     * Confirms discarding the patient being created or edited. It keeps the navigation event that
     * triggered it so its buttons can redeliver or release it.
     */
    class ExitPatientCreationWarningDialog : MessageDialogFragment<Any?>() {
        companion object {
            val tag: String = ExitPatientCreationWarningDialog::class.java.name

            /**
             * The event may be null when the dialog comes from canGoBack, and the ID's emptiness
             * selects the title.
             */
            fun newArgs(navigationEvent: NavigationState?, editPatientId: String?): Bundle {
                val args = Bundle()
                args.putParcelable("NavigationEvent", navigationEvent)
                args.putString("EditPatientID", editPatientId)

                return args
            }
        }

        private var editPatientId: String = ""
        private var navigationEvent: NavigationState? = null

        /**
         * Lets a dialog that is already showing take over the latest navigation request instead of
         * the one it was created with.
         */
        fun setNavigationEvent(event: NavigationState) {
            this.navigationEvent = event
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            // Saved state is read before the arguments, so an event set through setNavigationEvent
            // survives recreation. A null editPatientId becomes "".
            navigationEvent =
                savedInstanceState?.getParcelable<NavigationState>("NavigationEvent")
                    ?: arguments?.getParcelable("NavigationEvent")
            editPatientId = arguments?.getString("EditPatientID")
                ?: ""
        }

        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)

            outState.putParcelable("NavigationEvent", navigationEvent)
        }

        /**
         * Only the title differs between create and edit, and the message is the same for both.
         */
        override fun configureBuilder(builder: AlertDialog.Builder) {
            if (TextUtils.isEmpty(editPatientId)) {
                builder.setTitle(R.string.exit_patient_creation_title)
            } else {
                builder.setTitle(R.string.exit_patient_edit_title)
            }

            builder.setMessage(R.string.exit_patient_creation_message)
            // Each button finds the enclosing PatientDemographicsFragment2 through
            // FragmentUtils.findCallback and calls its private handler with the held event.
            builder.setPositiveButton(R.string.discard_patient) { _, _ ->
                FragmentUtils.findCallback(
                    this,
                    PatientDemographicsFragment2::class.java
                ).discardAndExit(navigationEvent)
            }
            builder.setNegativeButton(R.string.cancel) { _, _ ->
                FragmentUtils.findCallback(
                    this,
                    PatientDemographicsFragment2::class.java
                ).finishWithEvent(navigationEvent)
            }
        }
    }

    /**
     * Produces messages for missing name parts, with the allow flags passed to
     * PatientNameParts.hasRequiredParts.
     */
    class MissingNameChecker(
        private val _patientName: PatientNameParts,
        private val allowFirstOnly: Boolean,
        private val allowLastOnly: Boolean
    ) {
        /**
         * A part's message is added only when hasRequiredParts is false and that part is empty.
         * When hasRequiredParts is false and both parts are empty, both messages are returned.
         * When it is true, the result is empty even if one part is blank.
         */
        fun getMissingNameMessages(context: Context): List<String> {
            val result = mutableListOf<String>()

            result.addIf(
                context.getString(R.string.missing_patient_first_name),
                !_patientName.hasRequiredParts(allowFirstOnly, allowLastOnly) && _patientName.FirstName.isEmpty()
            )
            result.addIf(
                context.getString(R.string.missing_patient_last_name),
                !_patientName.hasRequiredParts(allowFirstOnly, allowLastOnly) && _patientName.LastName.isEmpty()
            )

            return result.toList()
        }
    }

    companion object FieldMapUtils {
        /**
         * A null entity or no sections gives an empty map. When two sections share a key, putAll
         * lets the later section's field replace the earlier one.
         */
        private fun createFieldMap(demographicInfo: DemographicsInfoEntity?): Map<DemographicFieldKey, FieldEntity> {
            val result =
                mutableMapOf<DemographicFieldKey, FieldEntity>()

            demographicInfo?.Sections?.forEach { section ->
                val sectionFields = section.Fields.associateBy { it.Key }.toMutableMap()
                result.putAll(sectionFields)
            }

            return result
        }

        /**
         * Adds the item only when the condition holds and returns the same list so calls can be
         * chained.
         */
        protected fun <T> MutableList<T>.addIf(item: T, condition: Boolean): MutableList<T> {
            if (condition) {
                add(item)
            }

            return this
        }

        /**
         * Returns null when the key is absent or its value is not a HashMap. The cast is
         * unchecked, so key and value types are not verified, and the result is a new mutable
         * copy.
         */
        fun <K, V> Bundle.getMutableMap(key: String): MutableMap<K, V>? {
            @Suppress("UNCHECKED_CAST")
            return (getSerializable(key) as? HashMap<K, V>)?.toMutableMap()
        }

        fun <K, V> Bundle.putMutableMap(
            key: String, map: Map<K, V>
        ) {
            // Stores a HashMap copy, because putSerializable needs a Serializable value and
            // HashMap is one.
            putSerializable(key, HashMap(map))
        }
    }
}
