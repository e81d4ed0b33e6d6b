/*
 * Sends a patient save and waits for the result with no visible view of its own. The entity is put
 * through a resource client keyed by EditPatientIdentifier(patientId), and the result arrives on a
 * second client for CreatedPatientIdentifier. Delegates on both clients are attached in onResume
 * and cleared in onPause, and a loading indicator covers the same span. The put happens once, in
 * onStart, and only for a fresh instance. A real result goes to the SavePatientListener before the
 * fragment removes itself; an error on the put shows a toast, removes the fragment and calls
 * onSaveError.
 */
package com.brivitra.patientmanagement.demographics

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator
import com.brivitra.haiku.android.util.FragmentUtils
import com.brivitra.haiku.resources.patientmanagement.editpatient.CreatedPatientIdentifier
import com.brivitra.haiku.resources.patientmanagement.editpatient.CreatedPatientResource
import com.brivitra.haiku.resources.patientmanagement.editpatient.EditPatientIdentifier
import com.brivitra.haiku.resources.patientmanagement.editpatient.SavePatientEntity
import com.brivitra.haiku.resources.patientmanagement.editpatient.SavedPatientEntity
import com.brivitra.patientmanagement.StringIds
import com.brivitra.switchboard.Identifier
import com.brivitra.switchboard.resources.ResourceClient
import com.brivitra.switchboard.resources.ResourceClientDelegate
import com.brivitra.switchboard.resources.ResourceError
import com.brivitra.switchboard.resources.ResourceErrorResponder
import com.brivitra.switchboard.resources.ResourceStatus

class SavePatientFragment() : HaikuFragment<Any,Any>()
{
    private lateinit var savePatientClient:ResourceClient<SavePatientEntity>
    private lateinit var savedPatientClient:ResourceClient<SavedPatientEntity>

    private  lateinit var entity:SavePatientEntity
    /**
     * firstRun is true only when created without saved state, and it is cleared before the put, so
     * later restarts never resend the entity.
     */
    private  var firstRun:Boolean = false

    private  var listener:SavePatientListener? = null
    private lateinit var patientId:String

    /**
     * onPatientSaved receives a non-empty result; onSaveError follows an error reported on the put
     * client.
     */
    interface SavePatientListener
    {
        fun onSaveError()
        fun onPatientSaved(savedPatientEntity:SavedPatientEntity)
    }

    override fun onAttach(context:Context)
    {
        super.onAttach(context  )
        listener = FragmentUtils.findCallback<SavePatientListener>(this,SavePatientListener::class.java)
    }

    override fun onCreate(savedInstanceState:Bundle?)
    {
        super.onCreate(savedInstanceState)
        entity = arguments!!.getSerializable(SAVE_ENTITY_KEY) as SavePatientEntity
        patientId = arguments!!.getString(PATIENT_ID_ID, "")
        firstRun = savedInstanceState == null

        // The save client is keyed by the patient ID as given, so a blank ID (the default) is used
        // as-is.
        savePatientClient= haikuApplication.getResourceClient(EditPatientIdentifier(patientId))
        savedPatientClient = haikuApplication.getResourceClient(CreatedPatientIdentifier())
    }

    override fun onCreateView(inflater:LayoutInflater,container:ViewGroup?,savedInstanceState:Bundle?):View?
    {
        return null
    }

    override fun onDestroyView()
    {
        super.onDestroyView(  )
    }

    override fun onDetach()
    {
        super.onDetach(  )
        listener = null
    }

    /**
     * With the delegates removed, results and errors are handled only while the fragment is
     * resumed.
     */
    override fun onPause()
    {
        super.onPause()
        LoadingIndicator.hide(this)
        savedPatientClient.setDelegate(null)
        savePatientClient.setDelegate(null)
    }

    override fun onResume()
    {
        super.onResume(  )
        LoadingIndicator.showFromFragment(this  )
        savedPatientClient.setDelegate(object : ResourceClientDelegate<SavedPatientEntity>
        {
            override fun updated(newData:SavedPatientEntity?,status:ResourceStatus?)
            {
                // Updates that are null or equal CreatedPatientResource.emptyEntity are ignored;
                // only a real result ends the save.
                if(newData != null && newData != CreatedPatientResource.emptyEntity)
                {
                    // Turn escaped line breaks into real ones
                    newData.ErrorMessage = newData.ErrorMessage?.replace("\\n","\n")

                    // The listener gets the result before the removal is committed.
                    listener?.onPatientSaved(newData)

                    val transaction = parentFragmentManager.beginTransaction()
                    transaction.remove(this@SavePatientFragment )
                    transaction.detach(this@SavePatientFragment)
                    transaction.commit()
                }
            }
        })
        // Errors on the put are handled by SaveErrorDelegate, which ignores plain updates.
        savePatientClient.setDelegate(SaveErrorDelegate())
    }

    override fun onStart()
    {
        super.onStart()

        if(firstRun == true)
        {
            firstRun = false
            // The put is sent before the purge.
            savePatientClient.put(entity)

            // The created-patient resource is purged with the put only, so a result that arrived
            // while stopped or recreated is kept.
            savedPatientClient.purge()
        }
    }

    private inner class SaveErrorDelegate:ResourceClientDelegate<SavePatientEntity>, ResourceErrorResponder
    {
        override fun updated(newData:SavePatientEntity?,status:ResourceStatus?)
        {
        }

        // The loading indicator is hidden here directly, before the removal is committed.
        override fun resourceErrorUpdate(identifier:Identifier?,error:ResourceError?)
        {
            Toast.makeText(context, StringIds.savePatientFailed, Toast.LENGTH_LONG).show()
            LoadingIndicator.hide(this@SavePatientFragment)

            val transaction = parentFragmentManager.beginTransaction()
            transaction.remove(this@SavePatientFragment )
            transaction.detach(this@SavePatientFragment)
            transaction.commit()


            // The listener is called after the removal is committed; DemographicsWizard may then
            // rerun a step or end cancelled.
            listener?.onSaveError()
        }
    }

    companion object
    {
        private const val SAVE_ENTITY_KEY:String = "SavePatientEntity"
        private const val PATIENT_ID_ID:String = "PatientID"

        // The listener bound ties the caller to onPatientSaved and onSaveError; the fragment goes
        // into the caller's child manager.
        fun <F> launch(fragment:F, entity:SavePatientEntity, patientId:String) where F:Fragment,F:SavePatientListener
        {
            addFragment(fragment.childFragmentManager,entity,patientId)
        }

        private fun addFragment(fragmentManager:FragmentManager,entity:SavePatientEntity,patientId:String)
        {
            val tag = SavePatientFragment::class.java.name

            // Only one save is pending per manager: a repeated launch while one exists is ignored,
            // along with its entity.
            if(fragmentManager.findFragmentByTag(tag) == null)
            {
                val fragment = SavePatientFragment()
                fragment.arguments = createArguments(entity,patientId)
                val transaction = fragmentManager.beginTransaction()
                transaction.add(fragment,tag)
                transaction.commit()
            }
        }

        private fun createArguments(entity:SavePatientEntity,patientId:String):Bundle
        {
            val bundle = Bundle()
            bundle.putSerializable(SAVE_ENTITY_KEY,  entity)
            bundle.putString(PATIENT_ID_ID,patientId)
            return bundle

        }
    }
}
