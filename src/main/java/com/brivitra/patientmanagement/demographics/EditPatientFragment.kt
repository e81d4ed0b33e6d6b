/*
 * Loads a patient's demographics from the ID passed in the arguments, fills in missing defaults,
 * hands the result to the host's callback and then removes itself. The resource client is created
 * in onStart, and the delegate is attached in onResume and detached in onPause, so updates arrive
 * only while the fragment is resumed. On each non-null update the entity's sex categories and its
 * legal sex, name and birth date labels are filled in, then the entity is stored and reported.
 */
package com.brivitra.patientmanagement.demographics

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.brivitra.communication.EpicSettings
import com.brivitra.core.GenericCategory
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment
import com.brivitra.haiku.android.util.FragmentUtils
import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicFieldKey
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicFieldStatus
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicRequirement
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicsInfoEntity
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicsSettingsIdentifier
import com.brivitra.patientmanagement.StringIds
import com.brivitra.switchboard.resources.ResourceClient
import com.brivitra.switchboard.resources.ResourceClientDelegate
import com.brivitra.switchboard.resources.ResourceStatus

/**
 * addFragment adds this fragment without a container view, so its lifecycle only drives the load
 * and its own removal.
 */
class EditPatientFragment : HaikuFragment<Any, Any>() {

    /**
     * Assigned in onStart, which runs before onResume and onPause touch it. Reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var _ssnInfoResourceClient: ResourceClient<DemographicsInfoEntity>
    /**
     * Stays null until the delegate receives a non-null entity, so notifyCallbackAndRemove does
     * nothing before then.
     */
    private var demographics: DemographicsInfoEntity? = null
    private lateinit var _callback: Callback

    interface Callback {
        fun onDemographicsLoaded(demographicsInfo: DemographicsInfoEntity)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Resolved on attach, which comes before onResume, where updates start to flow.
        _callback = FragmentUtils.findCallback(this, Callback::class.java)
    }

    override fun onPause() {
        super.onPause()
        // Detaching while paused keeps callbacks and fragment transactions from running until
        // onResume attaches the delegate again.
        _ssnInfoResourceClient.setDelegate(null)
    }

    override fun onResume() {
        super.onResume()
        _ssnInfoResourceClient.setDelegate(resourceDelegate)
    }

    override fun onStart() {
        super.onStart()
        // The patient ID comes from the bundle built by createArguments. A missing argument passes
        // null into the identifier.
        _ssnInfoResourceClient = haikuApplication
            .getResourceClient(DemographicsSettingsIdentifier(arguments?.getString(editPatientIdKey)))
    }

    private fun setDemographics(demographics: DemographicsInfoEntity) {
        this.demographics = demographics
        notifyCallbackAndRemove()
    }

    private fun notifyCallbackAndRemove() {
        // The callback fires first, then the fragment removes itself in one transaction, so each
        // delivered load normally ends this fragment's life.
        demographics?.let { demographics ->
            _callback.onDemographicsLoaded(demographics)
            // If the fragment is already detached, the manager is null: the callback still runs
            // but no removal is committed.
            fragmentManager?.beginTransaction()?.run {
                remove(this@EditPatientFragment)
                hide(this@EditPatientFragment)
                commit()
            }
        }
    }

    private val resourceDelegate = object : ResourceClientDelegate<DemographicsInfoEntity> {
        override fun updated(entity: DemographicsInfoEntity?, status: ResourceStatus?) {
            entity?.let {
                // Defaults are filled before setDemographics, so the callback receives the
                // completed entity. Updates with a null entity are ignored.
                fillSexDefaults(it, epicSettings, context!!)
                fillNameLabels(it, context!!)
                setDemographics(it)
            }
        }
    }

    companion object {

        private val editPatientIdKey = "EditPatientID"

        /**
         * The host must be both a Fragment and a Callback. This fragment goes into the host's
         * child manager.
         */
        fun <T> show(fragment: T, patientID: String) where T : Fragment, T : Callback {
            addFragment(fragment.childFragmentManager, patientID)
        }

        private fun addFragment(fragmentManager: FragmentManager, editPatientID: String) {
            val tag = EditPatientFragment::class.java.name
            // The class-name tag keeps a second show call from adding another loader while one is
            // pending. A different patient ID passed meanwhile is dropped.
            if (fragmentManager.findFragmentByTag(tag) == null) {
                val fragment = EditPatientFragment()
                fragment.arguments = createArguments(editPatientID)
                fragmentManager.beginTransaction().run {
                    add(fragment, tag)
                    commit()
                }
            }
        }

        private fun createArguments(editPatientID: String?): Bundle {
            return Bundle().apply { putString(editPatientIdKey, editPatientID) }
        }

        /**
         * Load the sex categories from the epic settings file if it's configured.
         *
         * @param epicSettings
         * the epic settings instance to use for this control
         *
         * @return null if the sex categories are not configured in the settings file
         */
        private fun loadSexCategories(epicSettings: EpicSettings): Array<GenericCategoryEntity>? {
            // no sex categories for this facility
            if (!epicSettings.hasSetting("SexCategories")) {
                return null
            }

            // The setting string is split at each "[" and the pieces go to the category parser.
            // Each parsed category is then copied into an entity holding only its title,
            // abbreviation and value.
            val epicSetting = epicSettings.getSetting("SexCategories")
            val sexes =
               GenericCategory.createCategoryArrayFromServerStringArray(epicSetting.split("[").toTypedArray()
            )
            return Array(sexes.size) {
                val sex = sexes[it]
                val trimmed = GenericCategoryEntity()
                trimmed.Title = sex.title
                trimmed.Abbreviation = sex.abbreviation
                trimmed.Value = sex.value
                return@Array trimmed
            }
        }

        private fun fillSexDefaults(
            demographics: DemographicsInfoEntity,
            epicSettings: EpicSettings,
            context: Context
        ) {

            //configure the sex list via EpicSettings 'SexCategories'
            var sexCategories: Array<GenericCategoryEntity>? = demographics.Sexes
            // Categories sent with the entity take precedence. The settings are consulted only
            // when the entity has none.
            if (sexCategories == null) {
                sexCategories = loadSexCategories(epicSettings)
            }

            // Only the first section is searched, so legal sex fields in other sections are never
            // hidden or relabeled.
            val section = demographics.Sections[0]
            val sexFields = section?.Fields?.filterTo(ArrayList()) { it.Key == DemographicFieldKey.LegalSex }
            // without any sex categories the legal sex fields are hidden
            if (sexCategories == null || sexCategories.isEmpty()) {
                sexFields?.forEach { sexField ->
                    sexField.Status = DemographicFieldStatus.Hidden
                    sexField.Requirement = DemographicRequirement.NotRequired
                }
            } else {
                demographics.Sexes = sexCategories
            }

            //set the default field label for legal sex fields
            val requiredQ = sexFields?.filter { it.Label.isNullOrEmpty() }
            requiredQ?.forEach { it.Label = context.getString(StringIds.legalSexLabel) }
        }

        private fun fillNameLabels(demographics: DemographicsInfoEntity, context: Context) {

            // Each of the three passes filters the first section by one key and gives that key's
            // blank labels a localized default.
            var section = demographics.Sections[0]
            var firstNameFields = section?.Fields?.filterTo(ArrayList()) { it.Key == DemographicFieldKey.FirstName }

            //set the default label for first name fields
            var requiredQ = firstNameFields?.filter { it.Label.isNullOrEmpty() }
            requiredQ?.forEach { it.Label = context.getString(StringIds.firstNameLabel) }

            section = demographics.Sections[0]
            firstNameFields = section?.Fields?.filterTo(ArrayList()) { it.Key == DemographicFieldKey.LastName }

            //set the default label for last name fields
            requiredQ = firstNameFields?.filter { it.Label.isNullOrEmpty() }
            requiredQ?.forEach { it.Label = context.getString(StringIds.lastNameLabel) }

            section = demographics.Sections[0]
            firstNameFields = section?.Fields?.filterTo(ArrayList()) { it.Key == DemographicFieldKey.DOB }

            //set the default label for date of birth fields
            requiredQ = firstNameFields?.filter { it.Label.isNullOrEmpty() }
            requiredQ?.forEach { it.Label = context.getString(StringIds.dateOfBirthLabel) }
        }
    }
}
