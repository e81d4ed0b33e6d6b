/*
 * Saves a patient and then drives the follow-up wizard step named in the save result, without any
 * view of its own. It launches SavePatientFragment as a child and gets the outcome back through
 * SavePatientListener, which stores the result in savedEntity. The EmailCheck and PhoneCheck steps
 * show an error dialog: the positive button resubmits the save with the current step and file
 * token, and the negative button ends the wizard as cancelled. notifyHost hands the saved patient
 * ID and name to the DemographicChangeListener host only when the wizard was not cancelled, then
 * removes the fragment. savedEntity is the state that every stage reads, and it is kept across
 * recreation through the saved instance state.
 */
package com.brivitra.patientmanagement.demographics

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.wizard.WizardFragment
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment2
import com.brivitra.haiku.android.util.FragmentUtils
import com.brivitra.haiku.resources.patientmanagement.editpatient.SavePatientEntity
import com.brivitra.haiku.resources.patientmanagement.editpatient.SavePatientErrorType
import com.brivitra.haiku.resources.patientmanagement.editpatient.SavedPatientEntity
import com.brivitra.patientmanagement.StringIds
import com.brivitra.util.EnumUtil

/**
 * Wizard with no view of its own (rootView is null). It saves the patient through
 * SavePatientFragment and then runs whatever step the saved result names.
 */
class DemographicsWizard() : WizardFragment(),
                             MessageDialogFragment2.MessageDialogListener,
                             SavePatientFragment.SavePatientListener
{
    // Latest result from SavePatientFragment. It starts empty, is replaced in onPatientSaved and
    // restored in onCreate, and is read by the steps, canExecuteStep and notifyHost.
    private var savedEntity = SavedPatientEntity()
    private  lateinit var entity:SavePatientEntity
    private  lateinit var patientId:String

    private  var host: DemographicChangeListener? = null

    private fun showEmailCheckError():Unit
    {
        showErrorDialog(savedEntity.ErrorMessage)
    }

    private fun showPhoneCheckError()
    {
        showErrorDialog(savedEntity.ErrorMessage)
    }

    // patientId falls back to "" when the argument is missing, so a blank ID counts as a new
    // patient; the result only picks the dialog's positive label.
    private fun hasPatientId():Boolean = !patientId.isBlank()

    private fun submitSavePatient()
    {
        SavePatientFragment.launch(this,entity,patientId)
    }

    private fun showErrorDialog(errorMessage:String)
    {
        // Empty title, the saved error message, then the positive label (existing-patient or
        // new-patient text) and the negative label.
        val arguments = MessageDialogFragment2.factory.createArgs("",
                                                                      errorMessage,
                                                                      true,
                                                                      context!!.getString(if(hasPatientId(  ))StringIds.dialogPositiveExistingPatient else StringIds.dialogPositiveNewPatient),
                                                                      context!!.getString(StringIds.dialogNegative))

        val dialog = MessageDialogFragment2()
        dialog.arguments = arguments

        dialog.show(childFragmentManager,MessageDialogFragment2::class.java.name)
    }

    private fun showToast(message:String)
    {
        Toast.makeText(context,message,Toast.LENGTH_LONG).show()
    }

    // Each constant's step string equals its own name, so a savedEntity.Step of "PhoneCheck" can
    // be matched to PhoneCheck.
    enum class DemographicsStep(override val step:String):app.wizard.WizardStep<DemographicsWizard>
    {
        EmailCheck("EmailCheck")
        {
            override fun executeStep(wizard: DemographicsWizard)
            {
                wizard.showEmailCheckError(  )
            }
        },
        PhoneCheck("PhoneCheck")
        {
            override fun executeStep(wizard: DemographicsWizard)
            {
                wizard.showPhoneCheckError(  )
            }
        };

        abstract override fun executeStep(wizard: DemographicsWizard):Unit
    }

    // The host learns the saved ID and name only on success. The fragment then removes itself, so
    // the tag is free and a later launch can add a fresh wizard.
    override fun notifyHost(isCancelled:Boolean)
    {
        super.notifyHost(isCancelled)

        if(isCancelled == false)
        {
            host?.onValueChanged(savedEntity.PatientID,savedEntity.PatientName)
        }

        val transaction = parentFragmentManager.beginTransaction()
        transaction.remove(this )
        transaction.detach(this)
        transaction.commit()
    }

    // A non-empty token means an earlier save already answered, for example after recreation, so
    // the wizard resumes with that token instead of saving again.
    override fun startWizard()
    {
        if(savedEntity.Token.isNullOrEmpty() == false)
        {
            fileToken = savedEntity.Token

            resumeWizard()
        }
        else
        {
            savePatient()
        }
    }

    override fun executeCurrentStep()
    {
        // Steps not specific to this wizard fall back to the base wizard steps
        val wizardStep = EnumUtil.findByValue(DemographicsWizard.DemographicsStep::class.java,savedEntity.Step)
                                 ?: EnumUtil.findByValue(WizardFragment.DefaultStep::class.java,savedEntity.Step)

        // With Step "EmailCheck" the demographics step is taken; a value known only to DefaultStep
        // comes from there; if neither matches, step keeps its previous value.
        wizardStep?.let { step = it }

        // Reads the property once into a local, so the when compares one fixed value.
        val step = step
        when(step)
        {
            DemographicsWizard.DemographicsStep.EmailCheck -> DemographicsWizard.DemographicsStep.EmailCheck.executeStep(this)
            DemographicsWizard.DemographicsStep.PhoneCheck -> {DemographicsStep.PhoneCheck.executeStep(this)}
            else                                           -> super.executeCurrentStep()
        }
    }


    // Stamps the current step value and file token into the entity before each submit, so every
    // resubmission carries the wizard's position. It is called from startWizard, retryStep and the
    // dialog's positive button.
    fun savePatient()
    {
        entity.Step = step.value
        entity.Token = fileToken
        submitSavePatient()
    }

    // If the last result named a step, that step runs again (for example the dialog reappears);
    // with no step, the wizard ends as cancelled.
    override fun onSaveError()
    {
        if(savedEntity.Step.isNullOrEmpty() == false)
        {
            executeCurrentStep()
        }
        else
        {
            notifyHost(true )
        }
    }

    // A Required error with a non-blank message shows a toast, ends the wizard cancelled and
    // blocks the step. Any other error type, or a Required error with a blank message, returns
    // true.
    override fun canExecuteStep():Boolean
    {
        val errorType = savedEntity.ErrorType

        val message = savedEntity.ErrorMessage?:""

        if(errorType == SavePatientErrorType.Required &&  message.isBlank() == false)
        {
            showToast(message)
            notifyHost(true )
            return  false
        }

        return true
    }

    override fun onAttach(context:Context)
    {
        super.onAttach(context  )
        // The host may be null; notifyHost then skips the host callback.
        host = FragmentUtils.findCallback<DemographicChangeListener>(this,DemographicChangeListener::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState  )

        // The arguments must be those written by createArguments; without them the !! throws.
        entity = arguments!!.getSerializable(ENTITY_KEY) as SavePatientEntity
        patientId = arguments!!.getString(PATIENT_ID,"")


        // Only a recreated instance restores the result; a fresh one keeps the empty entity, so
        // startWizard goes on to save.
        if(savedInstanceState != null)
        {
            savedEntity = savedInstanceState?.getSerializable(SAVED_ENTITY_KEY) as SavedPatientEntity
        }
    }

    override val rootView: View?
        get() = null

    override fun retryStep()
    {
        savePatient()
    }

    override fun onSaveInstanceState(outState: Bundle)
    {
        super.onSaveInstanceState(outState  )
        outState.putSerializable(SAVED_ENTITY_KEY,savedEntity)
    }

    override fun onDestroyView()
    {
        super.onDestroyView(  )
    }

    companion object
    {
        private  const val ENTITY_KEY:String = "SavePatientEntity"
        private  const val PATIENT_ID:String = "PatientID"
        private  const val SAVED_ENTITY_KEY:String = "SavedPatientEntity"

        // The type bounds force the caller to be both a Fragment and a DemographicChangeListener;
        // the wizard goes into the caller's child manager.
        fun <F> launch(fragment:F,entity:SavePatientEntity,patientId:String) where F : Fragment, F : DemographicChangeListener
        {
            addWizardFragment(fragment.childFragmentManager,entity,patientId)
        }

        private fun createArguments(entity:SavePatientEntity,patientId:String):Bundle
        {
            val bundle=Bundle()
            bundle.putSerializable(ENTITY_KEY,entity)
            bundle.putString(PATIENT_ID,patientId)

            return bundle
        }

        private fun addWizardFragment(fragmentManager:FragmentManager,saveEntity:SavePatientEntity,patientIdentifier:String)
        {
            val tag = DemographicsWizard::class.java.name

            // Only one wizard per manager: while one is present, the call does nothing and the
            // given entity is dropped.
            if(fragmentManager.findFragmentByTag(tag) == null)
            {
                val fragment = DemographicsWizard()
                fragment.arguments = createArguments(saveEntity,patientIdentifier)
                val transaction = fragmentManager.beginTransaction()
                // Added with no container, since rootView is null.
                transaction.add(fragment,tag)
                transaction.commit()
            }
        }
    }

    override fun onPositiveClick(dialog: MessageDialogFragment2)
    {
        savePatient()
    }

    override fun onNegativeClick(dialog: MessageDialogFragment2)
    {
        notifyHost(true)
    }

    // The token is adopted only when non-empty, so an empty one does not clear an earlier token;
    // the wizard then resumes in either case.
    override fun onPatientSaved(savedPatientEntity: SavedPatientEntity)
    {
        savedEntity = savedPatientEntity

        if(savedPatientEntity.Token.isNullOrEmpty() == false)
        {
            fileToken = savedEntity.Token
        }

        resumeWizard()
    }
}
