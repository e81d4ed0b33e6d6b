/*
 * Base for search screens used while editing a schedule. When a record is selected, it sends a
 * LoadAppointmentSettings command built from the appointment and workflow type taken from the
 * launching intent. On success, it returns the record and the loaded settings to the caller and
 * finishes. Subclasses supply the intent key for the record and add request fields that depend on
 * the record. onCreate must run before onRecordSelected, because both lateinit fields are read
 * from the intent there. On failure, the error is shown as a toast and the activity stays open.
 */
package com.brivitra.schedule.editschedule

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.brivitra.communication.Command
import com.brivitra.communication.CommandOption
import com.brivitra.communication.TypedCommandDelegate
import com.brivitra.core.Record
import com.brivitra.haiku.android.infrastructure.search.SearchActivity
import com.brivitra.schedule.editschedule.command.LoadAppointmentSettings
import com.brivitra.schedule.editschedule.events.AppointmentEditModel

abstract class EditScheduleBaseActivity : SearchActivity() {

    /**
     * The callback is a nested class, not an inner one, so it keeps only the record and reaches
     * the activity through the owner argument.
     */
    private class SettingsLoadCallback(private val record: Record?) :
        TypedCommandDelegate<LoadAppointmentSettings.Request, LoadAppointmentSettings.Response, EditScheduleBaseActivity>() {

        override fun didFinish(
            owner: EditScheduleBaseActivity,
            command: Command<LoadAppointmentSettings.Request, LoadAppointmentSettings.Response>
        ) {
            // No result is set on error, so the caller gets nothing until another record succeeds
            // or the screen is closed.
            if (command.hasError()) {
                Toast.makeText(owner, command.error.internalMessage, Toast.LENGTH_LONG).show()
            } else {
                owner.returnResult(record, command.response)
            }
        }
    }

    protected lateinit var editedAppointment: AppointmentEditModel
        private set
    private lateinit var workflowType: ScheduleEditType

    protected abstract fun populateRequest(request: LoadAppointmentSettings.Request, record: Record)

    protected abstract fun getRecordKey(): String

    private fun returnResult(record: Record?, response: LoadAppointmentSettings.Response) {
        val result = Intent()
        result.putExtra(getRecordKey(), record)
        result.putExtra("ApptSettings", response.settings)
        setResult(RESULT_OK, result)
        finish()
    }

    override fun onRecordSelected(record: Record?) {

        val request = LoadAppointmentSettings.Request()
        request.patientID = editedAppointment.patientID
        request.departmentID = editedAppointment.surgeryTime
        request.providerID = editedAppointment.deptName
        request.episodeID = editedAppointment.procedureId
        request.visitTypeID = editedAppointment.providerId
        request.workflowType = workflowType
        // A null record still sends the request, with only the appointment fields, and is returned
        // as a null extra.
        record?.let { populateRequest(request, it) }

        val command = Command(
            epicConnection,
            "Epic.Mobile.PatientManager.LoadAppointmentSettings",
            request,
            LoadAppointmentSettings.Response::class.java
        )
        command.addOption(CommandOption.SuppressConnectionErrors)
        command.beginExecute(this, SettingsLoadCallback(record))

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        editedAppointment = EditScheduleActivityFactory.getAppointmentExtra(intent)
        workflowType = EditScheduleActivityFactory.getWorkflowTypeExtra(intent)
    }

    companion object EditScheduleActivityFactory {

        /**
         * The keys must match the ones read by getAppointmentExtra and getWorkflowTypeExtra,
         * because onCreate reads them back from the launching intent's extras.
         */
        @JvmStatic
        protected fun createArguments(
            editedAppointment: AppointmentEditModel,
            workflowType: ScheduleEditType
        ): Bundle {

            val bundle = Bundle()
            bundle.putSerializable("Appt", editedAppointment)
            bundle.putSerializable("WorkflowType", workflowType)
            return bundle
        }

        /**
         * The cast throws if the extra is missing or holds another type.
         */
        private fun getAppointmentExtra(intent: Intent): AppointmentEditModel {
            return intent.getSerializableExtra("Appt") as AppointmentEditModel
        }

        private fun getWorkflowTypeExtra(intent: Intent): ScheduleEditType {
            return intent.getSerializableExtra("WorkflowType") as ScheduleEditType
        }
    }

}
