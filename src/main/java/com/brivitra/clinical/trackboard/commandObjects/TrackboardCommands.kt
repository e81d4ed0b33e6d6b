/*
 * Builds and starts the ED trackboard server commands for listing views, loading patient lists,
 * and saving or undoing treatment team changes, and turns finished commands into calls on listener
 * interfaces. Each request method checks the owner's connection, and for list requests also the
 * EDTrackBoard security point, then picks the response class from the server capabilities
 * ED_ROVER_TRACK_BOARD and ED_TRACK_BOARD_VIEW_CONFIGURATION. When there is nothing to send, it
 * completes locally with a prebuilt response. The handle methods take a finished command, cast its
 * response to the dedicated or legacy class, and convert legacy patients into EDTrackboardPatient
 * before calling the listener. No state is kept between calls.
 */
package com.brivitra.clinical.trackboard.commandObjects

import android.content.Context
import app.platform.Platform2
import com.brivitra.android.TitledFragment
import com.brivitra.clinical.trackboard.TrackboardStrings
import com.brivitra.clinical.trackboard.adapter.PatientListFragment
import com.brivitra.clinical.trackboard.adapter.PatientListId
import com.brivitra.clinical.trackboard.adapter.TrackboardFragment
import com.brivitra.clinical.trackboard.adapter.TrackboardViewType
import com.brivitra.clinical.trackboard.model.AssignmentType
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient
import com.brivitra.clinical.trackboard.model.LegacyEDTrackboardPatient
import com.brivitra.clinical.trackboard.model.Nursing
import com.brivitra.clinical.trackboard.model.Physician
import com.brivitra.clinical.trackboard.model.Vital
import com.brivitra.clinical.trackboard.myandunassigned.MyAndUnassignedFragment
import com.brivitra.clinical.trackboard.pageviews.TrackboardViewsFragment
import com.brivitra.communication.Command
import com.brivitra.communication.CommandOption
import com.brivitra.communication.TypedCommandDelegate
import com.brivitra.haiku.communication.model.HaikuCapability
import com.brivitra.haiku.communication.model.HaikuSecurityPoint
import com.brivitra.haiku.communication.model.HaikuSecurityUtils

/**
 * Stateless singleton: it has no fields, so each method works only on its arguments and the
 * owner's connection.
 */
object TrackboardCommands {

    /** Converts a My and Unassigned save response into unified patient models. */
    private fun convertMyAndUnassignedPatients(
        commandOwner: TitledFragment,
        response: Any?
    ): List<EDTrackboardPatient> {
        // The same capability chose the response class in saveMyAndUnassignedTreatmentTeam, so
        // this cast matches what was deserialized. If the capability and the real response class
        // ever disagree, the cast throws ClassCastException.
        return if (commandOwner.epicConnection.serverInfo
                .hasCapability(HaikuCapability.ED_ROVER_TRACK_BOARD)
        ) {
            val dedicatedResponse = response as MyAndUnassignedSaveTreatmentTeam.Response
            // Dedicated responses already hold unified patients, so they are only copied into a
            // list.
            dedicatedResponse.loadedPatients.toList()
        } else {
            val legacyResponse = response as MyAndUnLegacySaveTreatmentTeam.Response
            // Converts each legacy patient one-to-one and keeps the server's order.
            legacyResponse.loadedPatients.map { it.toEDTrackboardPatient() }
        }
    }

    /** Converts a legacy patient into the unified patient model. */
    private fun LegacyEDTrackboardPatient.toEDTrackboardPatient(): EDTrackboardPatient {
        // Legacy patients carry no vitals, so nursing data starts with an empty list that can
        // still be added to.
        val vitalsList = ArrayList<Vital>()
        val nursingData = Nursing(vitalsList)
        // On the legacy model the lab and radiology summaries sit at top level. Here they are
        // grouped into the Physician part of the unified model.
        val physicianData = Physician(
            labDisplay = this.labDisplay,
            labDetail = this.labDetail,
            labAbnormal = this.labAbnormal,
            labCount = this.labCount,
            radDisplay = this.radDisplay,
            radDetail = this.radDetail,
            radAbnormal = this.radAbnormal,
            radCount = this.radCount
        )
        // Copies each field by name. A field added to both models but not listed here is dropped
        // when legacy patients are converted.
        return EDTrackboardPatient(
            patientID = this.patientID,
            patientDAT = this.patientDAT,
            patientName = this.patientName,
            patientNameDetail = this.patientNameDetail,
            ageSex = this.ageSex,
            acuity = this.acuity,
            acuityColor = this.acuityColor,
            acuityWeight = this.acuityWeight,
            CCDisplay = this.CCDisplay,
            CCDetail = this.CCDetail,
            providerDisplay = this.providerDisplay,
            providerDetail = this.providerDetail,
            statusColor = this.statusColor,
            statusDetail = this.statusDetail,
            time = this.time,
            timeDisplay = this.timeDisplay,
            timeDetail = this.timeDetail,
            IDOut = this.IDOut,
            defaultSort = this.defaultSort,
            bedName = this.bedName,
            EDStatus = this.EDStatus,
            matchTooltip = this.matchTooltip,
            patientLegalName = this.patientLegalName,
            patientPreferredName = this.patientPreferredName,
            totalToolTip = this.totalToolTip,
            selectedForTrtEdit = this.selectedForTrtEdit,
            statusFlags = this.statusFlags,
            attendingProvider = this.attendingProvider,
            IsMyPatient = this.IsMyPatient,
            acuityIconKey = this.acuityIconKey,
            acuityIconConfig = this.acuityIconConfig,
            nursing = nursingData,
            physician = physicianData
        )
    }

    /** Convert either patient-list response shape into unified patient models. */
    private fun convertEDPatientList(
        commandOwner: TitledFragment,
        response: Any?
    ): List<EDTrackboardPatient>? {
        // The dedicated branch needs both the capability and a response that is not the legacy
        // class. A server with ED_ROVER_TRACK_BOARD but no view configuration still gets a local
        // legacy response from fetchLegacyPatientList, so the type check sends that response down
        // the legacy branch instead of letting it fail the cast.
        return if (commandOwner.epicConnection.serverInfo
                .hasCapability(HaikuCapability.ED_ROVER_TRACK_BOARD) &&
            response !is GetLegacyEDPatientList.Response
        ) {
            val dedicatedResponse = response as GetEDPatientList.Response
            dedicatedResponse.patients.toList()
        } else {
            val legacyResponse = response as GetLegacyEDPatientList.Response
            // A null patient array stays null rather than becoming an empty list.
            // fetchLegacyPatientList always sets patients to null, so its response ends here.
            // handlePatientListWithSettings replaces the null with an empty list, while
            // handlePatientListResult passes it on as null.
            if (legacyResponse.patients == null) {
                null
            } else {
                legacyResponse.patients?.map { it.toEDTrackboardPatient() }
            }
        }
    }

    /** Maps a patient list id to its view type. */
    private fun viewTypeFromValue(value: Int): TrackboardViewType = when (value) {
        // Only the two list ids are special-cased. Any other value is taken as a view type value,
        // for example a value that matches no list id goes straight to
        // TrackboardViewType.fromValue. A view whose type equals PatientListId.Unassigned.value
        // becomes TrackboardViewType.Unassigned.
        PatientListId.MyPatient.value -> {
            TrackboardViewType.MyPatient
        }
        PatientListId.Unassigned.value -> {
            TrackboardViewType.Unassigned
        }
        else -> {
            TrackboardViewType.fromValue(value)
        }
    }

    /** Local My Patients and Unassigned view settings for servers without view configuration. */
    private fun buildViewSettings(context: Context): Array<GetEDPatientList.ViewSettings> {
        // Always returns exactly two entries, in this order: My Patients first, then Unassigned.
        // Callers that index settings depend on that order.
        val settings = mutableListOf<GetEDPatientList.ViewSettings>()
        val myPatientsSettings = GetEDPatientList.ViewSettings()
        myPatientsSettings.displayName = context.getString(TrackboardStrings.myPatientsViewName)
        // No server view record exists for these built-in views, so the record is left blank.
        myPatientsSettings.viewRecord = ""
        // Stores the TrackboardViewType value, not the PatientListId value used in requests.
        myPatientsSettings.viewType = TrackboardViewType.MyPatient.value
        settings.add(myPatientsSettings)

        val unassignedSettings = GetEDPatientList.ViewSettings()
        unassignedSettings.displayName = context.getString(TrackboardStrings.unassignedViewName)
        unassignedSettings.viewRecord = ""
        unassignedSettings.viewType = TrackboardViewType.Unassigned.value
        settings.add(unassignedSettings)

        return settings.toTypedArray()
    }

    /** True when the owner's connection is authenticated and has server info. */
    private fun isConnectionReady(commandOwner: TitledFragment): Boolean {
        // Both checks are needed because the handlers read serverInfo capabilities right after
        // this. Comparing with true makes a null connection count as not ready.
        return commandOwner.epicConnection?.isConnectionAuthenticated == true &&
            commandOwner.epicConnection?.serverInfo != null
    }

    /** Requests the list views for the given view records, or for the list type on servers without view configuration. */
    fun fetchPatientListViews(
        commandOwner: TrackboardViewsFragment,
        viewTableLine: Int,
        viewRecords: Array<String>,
        responseCallback: TypedCommandDelegate<GetEDPatientListViews.Request, GetEDPatientListViews.Response, TrackboardViewsFragment>
    ) {
        // If the connection is null, unauthenticated, or the EDTrackBoard security point is off,
        // nothing is sent and responseCallback is never called.
        if (commandOwner.epicConnection != null &&
            commandOwner.epicConnection.isConnectionAuthenticated &&
            HaikuSecurityUtils.isEnabled(
                commandOwner.epicApplicationContext.settings,
                HaikuSecurityPoint.EDTrackBoard
            )) {
            val request = GetEDPatientListViews.Request()
            // With view configuration, views are requested by their records. Without it, they are
            // requested by list type.
            if (commandOwner.epicConnection.serverInfo
                    .hasCapability(HaikuCapability.ED_TRACK_BOARD_VIEW_CONFIGURATION)) {
                request.viewRecords = viewRecords
                // An empty record array returns before any command is built, so responseCallback
                // never fires for this call and the caller gets no result.
                if (viewRecords.isEmpty()) {
                    return
                }
            }
            else {
                // viewTableLine 1 selects the My Patients list id. Every other value, such as 0 or
                // 2, selects Unassigned.
                request.visibleListType = if (viewTableLine == 1) PatientListId.MyPatient.value else PatientListId.Unassigned.value
            }
            val command =
                Command<GetEDPatientListViews.Request, GetEDPatientListViews.Response>(
                    commandOwner.epicConnection,
                    "Epic.Mobile.Emergency.GetEDPatientListViews",
                    request,
                    GetEDPatientListViews.Response::class.java
                )
            command.addOption(CommandOption.SuppressConnectionErrors)
            command.beginExecute(commandOwner, responseCallback)
        }
    }

    /** Requests the patient list for a view; servers without view configuration get a local legacy response. */
    fun fetchPatientList(
        commandOwner: TrackboardViewsFragment,
        viewTableLine: Int,
        responseCallback: TypedCommandDelegate<GetEDPatientList.Request, Any?, TrackboardViewsFragment>
    ) {
        if (commandOwner.epicConnection != null &&
            commandOwner.epicConnection.isConnectionAuthenticated &&
            HaikuSecurityUtils.isEnabled(
                commandOwner.epicApplicationContext.settings,
                HaikuSecurityPoint.EDTrackBoard
            )) {
            // Without view configuration, no server request is made and a local response carrying
            // only the built-in view settings is delivered instead.
            if (!commandOwner.epicConnection.serverInfo
                    .hasCapability(HaikuCapability.ED_TRACK_BOARD_VIEW_CONFIGURATION)) {
                fetchLegacyPatientList(commandOwner, responseCallback)
                return
            }
            val request = GetEDPatientList.Request()
            request.viewTableLine = viewTableLine
            // Always a first load here. loadPatientList lets the caller choose.
            request.isFirstLoad = true
            // The capability only picks the class the reply is deserialized into. The callback's
            // response type is Any?, so either class fits, and handlePatientListResult tells them
            // apart by runtime type.
            val command = if (commandOwner.epicConnection.serverInfo
                    .hasCapability(HaikuCapability.ED_ROVER_TRACK_BOARD)) {
                Command(
                    commandOwner.epicConnection,
                    "Epic.Mobile.Emergency.GetEDPatientList",
                    request,
                    GetEDPatientList.Response::class.java
                )
            } else {
                Command(
                    commandOwner.epicConnection,
                    "Epic.Mobile.Emergency.GetEDPatientList",
                    request,
                    GetLegacyEDPatientList.Response::class.java
                )
            }
            command.addOption(CommandOption.VerboseLogging)
            command.beginExecute(commandOwner, responseCallback)
        }
    }

    /** Completes with a locally built legacy response that carries only the default view settings. */
    private fun fetchLegacyPatientList(
        commandOwner: TrackboardViewsFragment,
        responseCallback: TypedCommandDelegate<GetEDPatientList.Request, Any?, TrackboardViewsFragment>
    ) {
        // Unlike the public entry points, this method checks only the connection, not the security
        // point.
        if (commandOwner.epicConnection == null ||
            !commandOwner.epicConnection.isConnectionAuthenticated) {
            return
        }
        // The command has a null request and response class and is never executed. It only carries
        // the local response to didFinish.
        val command = Command<GetEDPatientList.Request, Any?>(
            commandOwner.epicConnection,
            "Epic.Mobile.Emergency.GetEDPatientList",
            null,
            null
        )
        val response = GetLegacyEDPatientList.Response()
        // The two built-in settings are built from string resources, so requireContext needs the
        // owner to have a context at this point.
        response.viewsSettings = buildViewSettings(commandOwner.requireContext())
        // With null patients, convertEDPatientList returns null, and the listener sees only the
        // view settings.
        response.patients = null
        response.errorMessage = ""
        command.response = response
        // The callback is handed to Platform2.runInBackground rather than called directly in this
        // method.
        Platform2.runInBackground(Platform2.getFallbackHandle(), Runnable {
            responseCallback.didFinish(commandOwner, command)
        })
    }

    /** Requests the patient list for a view, on first load or on a later refresh. */
    fun loadPatientList(
        commandOwner: PatientListFragment,
        viewTableLine: Int,
        isFirstLoad: Boolean,
        responseCallback: TypedCommandDelegate<GetEDPatientList.Request, Any?, PatientListFragment>
    ) {
        // Same gates as the other list requests: if any fails, nothing is sent and the callback is
        // not called.
        if (commandOwner.epicConnection != null &&
            commandOwner.epicConnection.isConnectionAuthenticated &&
            HaikuSecurityUtils.isEnabled(
                commandOwner.epicApplicationContext.settings,
                HaikuSecurityPoint.EDTrackBoard
            )) {
            val request = GetEDPatientList.Request()
            request.viewTableLine = viewTableLine
            // Passes the caller's flag through, so one method serves both first loads and
            // refreshes.
            request.isFirstLoad = isFirstLoad
            if (!commandOwner.epicConnection.serverInfo
                    .hasCapability(HaikuCapability.ED_TRACK_BOARD_VIEW_CONFIGURATION)) {
                // Without view configuration, the list type goes in edPatientListType, using the
                // same mapping as fetchPatientListViews: 1 selects My Patients, anything else
                // selects Unassigned.
                request.edPatientListType = if (viewTableLine == 1) PatientListId.MyPatient.value else PatientListId.Unassigned.value
            }
            // As in fetchPatientList, the capability decides whether the reply becomes the
            // dedicated or the legacy response class.
            val command = if (commandOwner.epicConnection.serverInfo
                    .hasCapability(HaikuCapability.ED_ROVER_TRACK_BOARD)) {
                Command(
                    commandOwner.epicConnection,
                    "Epic.Mobile.Emergency.GetEDPatientList",
                    request,
                    GetEDPatientList.Response::class.java
                )
            } else {
                Command(
                    commandOwner.epicConnection,
                    "Epic.Mobile.Emergency.GetEDPatientList",
                    request,
                    GetLegacyEDPatientList.Response::class.java
                )
            }
            // Only this list request adds both of these options.
            command.addOption(CommandOption.AlwaysComplete)
            command.addOption(CommandOption.SuppressConnectionErrors)
            command.beginExecute(commandOwner, responseCallback)
        }
    }

    /** Saves the treatment team for the given patients, or completes locally when there are none or no connection. */
    fun saveMyAndUnassignedTreatmentTeam(
        commandOwner: MyAndUnassignedFragment,
        viewTableLine: Int,
        actionType: AssignmentType,
        patients: List<EDTrackboardPatient>,
        responseCallback: TypedCommandDelegate<MyAndUnassignedSaveTreatmentTeam.Request, Any?, MyAndUnassignedFragment>
    ) {
        // An empty list short-circuits before the connection check. The callback gets a local
        // response whose successful and loaded patient arrays are both empty.
        if (patients.isEmpty()) {
            completeMyAndUnassignedWithoutPatients(commandOwner, responseCallback)
            return
        }
        if (commandOwner.epicConnection != null &&
            commandOwner.epicConnection.isConnectionAuthenticated) {
            // Only patientID and patientDAT are sent for each patient, in input order. The shared
            // SaveTreatmentTeam.Patient type is reused for this request.
            val patientsArray =
                ArrayList<SaveTreatmentTeam.Patient>()
            for (i in patients.indices) {
                val patient: SaveTreatmentTeam.Patient =
                    SaveTreatmentTeam.Patient()
                patient.patientID = patients[i].patientID
                patient.patientDAT = patients[i].patientDAT
                patientsArray.add(patient)
            }
            val request = MyAndUnassignedSaveTreatmentTeam.Request()
            request.patients = patientsArray.toTypedArray()
            // The server receives the AssignmentType's numeric value, not the enum itself.
            request.action = actionType.value
            // Unlike saveTreatmentTeam, this request also carries the view line, so the server can
            // return that view's reloaded patients.
            request.viewTableLine = viewTableLine
            // handleMyAndUnassignedSaveResult later casts using the same capability rule, so the
            // two must stay in step.
            val command =
                if (commandOwner.epicConnection.serverInfo
                    .hasCapability(HaikuCapability.ED_ROVER_TRACK_BOARD)) {
                    Command(
                        commandOwner.epicConnection,
                        "Epic.Mobile.Emergency.MyAndUnassigned.SaveTreatmentTeam",
                        request,
                        MyAndUnassignedSaveTreatmentTeam.Response::class.java
                    )
                } else {
                    Command(
                        commandOwner.epicConnection,
                        "Epic.Mobile.Emergency.MyAndUnassigned.SaveTreatmentTeam",
                        request,
                        MyAndUnLegacySaveTreatmentTeam.Response::class.java
                    )
                }
            command.addOption(CommandOption.VerboseLogging)
            command.beginExecute(commandOwner, responseCallback)
            return
        }
        // Without a connection, the result is the same local empty completion as for an empty
        // list. From the response alone, a caller cannot tell the two cases apart.
        completeMyAndUnassignedWithoutPatients(commandOwner, responseCallback)
    }

    /** Saves the treatment team for the given patients, or completes locally when there are none or no connection. */
    fun saveTreatmentTeam(
        commandOwner: TrackboardFragment,
        actionType: AssignmentType,
        patients: List<EDTrackboardPatient>,
        responseCallback: TypedCommandDelegate<SaveTreatmentTeam.Request, SaveTreatmentTeam.Response, TrackboardFragment>
    ) {
        // An empty list completes locally with no successful patients, and no request is made.
        if (patients.isEmpty()) {
            completeSaveWithoutPatients(commandOwner, responseCallback)
            return
        }
        if (commandOwner.epicConnection != null &&
            commandOwner.epicConnection.isConnectionAuthenticated) {
            val patientsArray =
                ArrayList<SaveTreatmentTeam.Patient>()
            for (i in patients.indices) {
                val patient: SaveTreatmentTeam.Patient =
                    SaveTreatmentTeam.Patient()
                // Only the identifiers go to the server; the rest of each patient stays on the
                // device.
                patient.patientID = patients[i].patientID
                patient.patientDAT = patients[i].patientDAT
                patientsArray.add(patient)
            }
            val request = SaveTreatmentTeam.Request()
            request.patients = patientsArray.toTypedArray()
            request.action = actionType.value

            // Has a single response class, unlike the My and Unassigned save, which depends on the
            // capability.
            val command = Command(
                commandOwner.epicConnection,
                "Epic.Mobile.Emergency.SaveTreatmentTeam",
                request,
                SaveTreatmentTeam.Response::class.java
            )
            command.addOption(CommandOption.VerboseLogging)
            command.beginExecute(commandOwner, responseCallback)
            return
        }
        // When not connected, it reports an empty success rather than an error.
        completeSaveWithoutPatients(commandOwner, responseCallback)
    }

    /** Undoes the treatment team change for the given patients, or completes locally when there are none or no connection. */
    fun undoTreatmentTeam(
        commandOwner: TrackboardFragment,
        actionType: AssignmentType,
        patientsInfo: Map<EDTrackboardPatient, Map<String, String?>>,
        responseCallback: TypedCommandDelegate<UndoTreatmentTeam.Request, UndoTreatmentTeam.Response, TrackboardFragment>
    ) {
        // The map's keys are the patients to undo. Each value holds extra fields per patient, read
        // by fillUndoRequest.
        if (patientsInfo.isEmpty()) {
            completeTrackboardUndoWithoutPatients(commandOwner, responseCallback)
            return
        }
        if (commandOwner.epicConnection != null &&
            commandOwner.epicConnection.isConnectionAuthenticated) {
            val request = UndoTreatmentTeam.Request()
            // Shared with undoTreatmentTeamForOwner, so both owners send identically built undo
            // requests.
            fillUndoRequest(request, actionType, patientsInfo)
            val command = Command(
                commandOwner.epicConnection,
                "Epic.Mobile.Emergency.UndoTreatmentTeam",
                request,
                UndoTreatmentTeam.Response::class.java
            )
            command.addOption(CommandOption.VerboseLogging)
            command.beginExecute(commandOwner, responseCallback)
            return
        }
        // When not connected, the result is indistinguishable from an undo with no patients.
        completeTrackboardUndoWithoutPatients(commandOwner, responseCallback)
    }

    /** Undoes the treatment team change for the given patients, or completes locally when there are none or no connection. */
    fun undoTreatmentTeamForOwner(
        commandOwner: MyAndUnassignedFragment,
        actionType: AssignmentType,
        patientsInfo: Map<EDTrackboardPatient, Map<String, String?>>,
        responseCallback: TypedCommandDelegate<UndoTreatmentTeam.Request, UndoTreatmentTeam.Response, MyAndUnassignedFragment>
    ) {
        // Same flow as undoTreatmentTeam, but completes through the MyAndUnassignedFragment-typed
        // helper.
        if (patientsInfo.isEmpty()) {
            completeUndoWithoutPatients(commandOwner, responseCallback)
            return
        }
        if (commandOwner.epicConnection != null &&
            commandOwner.epicConnection.isConnectionAuthenticated) {
            val request = UndoTreatmentTeam.Request()
            fillUndoRequest(request, actionType, patientsInfo)
            val command = Command(
                commandOwner.epicConnection,
                "Epic.Mobile.Emergency.UndoTreatmentTeam",
                request,
                UndoTreatmentTeam.Response::class.java
            )
            command.addOption(CommandOption.VerboseLogging)
            command.beginExecute(commandOwner, responseCallback)
            return
        }
        completeUndoWithoutPatients(commandOwner, responseCallback)
    }

    /** Fills an undo request with the patients and, when unassigning, their future end times. */
    private fun fillUndoRequest(
        request: UndoTreatmentTeam.Request,
        actionType: AssignmentType,
        patients: Map<EDTrackboardPatient, Map<String, String?>>
    ) {
        // Sets the action first, because the loop below reads actionType to decide whether end
        // times are collected.
        request.action = actionType.value
        val patientArray = mutableListOf<UndoTreatmentTeam.Patient>()
        val endDateTimeArray = mutableListOf<String>()
        // Patient order in the request follows the map's own iteration order.
        patients.keys.forEach { patient ->
            val undoPatient = UndoTreatmentTeam.Patient()
            undoPatient.patientID = patient.patientID
            undoPatient.patientDAT = patient.patientDAT
            patientArray.add(undoPatient)
            // End times are collected only for Unassign. A patient with no non-null
            // "futureEndDateTime" entry adds nothing. For example, with three patients where the
            // middle one lacks a time, patients has 3 entries and futureEndDateTime has 2, so
            // indexes do not line up one-to-one.
            if (actionType == AssignmentType.Unassign) {
                patients[patient]?.get("futureEndDateTime")?.let { endDateTimeArray.add(it) }
            }
        }
        // For other actions, this is an empty array rather than null.
        request.futureEndDateTime = endDateTimeArray.toTypedArray()
        request.patients = patientArray.toTypedArray()
    }

    /** Completes an undo without a server request, reporting no successful patients. */
    private fun completeUndoWithoutPatients(
        commandOwner: MyAndUnassignedFragment,
        responseCallback: TypedCommandDelegate<UndoTreatmentTeam.Request, UndoTreatmentTeam.Response, MyAndUnassignedFragment>
    ) {
        // Built with no connection and never executed. It only carries the local response to the
        // callback.
        val command = Command<UndoTreatmentTeam.Request, UndoTreatmentTeam.Response>(
            null,
            "Epic.Mobile.Emergency.UndoTreatmentTeam",
            UndoTreatmentTeam.Request::class.java,
            UndoTreatmentTeam.Response::class.java
        )
        val response = UndoTreatmentTeam.Response()
        // An empty successful list tells handleUndoTreatmentTeamResult that no patient changed.
        response.successfulPatients = arrayOf()
        command.response = response
        Platform2.runInBackground(Platform2.getFallbackHandle(), Runnable {
            responseCallback.didFinish(commandOwner, command)
        })
    }

    /** Completes a My and Unassigned save without a server request, reporting no patients. */
    private fun completeMyAndUnassignedWithoutPatients(
        commandOwner: MyAndUnassignedFragment,
        responseCallback: TypedCommandDelegate<MyAndUnassignedSaveTreatmentTeam.Request, Any?, MyAndUnassignedFragment>
    ) {
        // No response class is given. The response slot is typed Any? and is filled directly
        // below.
        val command: Command<MyAndUnassignedSaveTreatmentTeam.Request, Any?> = Command(
            null,
            "Epic.Mobile.Emergency.MyAndUnassigned.SaveTreatmentTeam",
            MyAndUnassignedSaveTreatmentTeam.Request::class.java,
            null
        )
        val response = MyAndUnassignedSaveTreatmentTeam.Response()
        // Both arrays are set empty because handleMyAndUnassignedSaveResult calls toList on each.
        // This response is the dedicated class, so that handler takes its dedicated branch even
        // without the capability.
        response.successfulPatientObjects = arrayOf()
        response.loadedPatients = arrayOf()
        command.response = response
        Platform2.runInBackground(Platform2.getFallbackHandle(), Runnable {
            responseCallback.didFinish(commandOwner, command)
        })
    }

    /** Completes a save without a server request, reporting no successful patients. */
    private fun completeSaveWithoutPatients(
        commandOwner: TrackboardFragment,
        responseCallback: TypedCommandDelegate<SaveTreatmentTeam.Request, SaveTreatmentTeam.Response, TrackboardFragment>
    ) {
        // A local carrier command with no connection. Its response is set below and handed to the
        // callback.
        val command = Command(
            null,
            "Epic.Mobile.Emergency.SaveTreatmentTeam",
            SaveTreatmentTeam.Request::class.java,
            SaveTreatmentTeam.Response::class.java
        )
        val response = SaveTreatmentTeam.Response()
        // Empty successful patients means handleSaveTreatmentTeamResult reports success with
        // nothing saved.
        response.successfulPatientObjects = arrayOf()
        command.response = response
        Platform2.runInBackground(Platform2.getFallbackHandle(), Runnable {
            responseCallback.didFinish(commandOwner, command)
        })
    }

    /** Completes an undo without a server request, reporting no successful patients. */
    private fun completeTrackboardUndoWithoutPatients(
        commandOwner: TrackboardFragment,
        responseCallback: TypedCommandDelegate<UndoTreatmentTeam.Request, UndoTreatmentTeam.Response, TrackboardFragment>
    ) {
        // Same local completion as completeUndoWithoutPatients, typed for TrackboardFragment
        // owners.
        val command = Command(
            null,
            "Epic.Mobile.Emergency.UndoTreatmentTeam",
            UndoTreatmentTeam.Request::class.java,
            UndoTreatmentTeam.Response::class.java
        )
        val response = UndoTreatmentTeam.Response()
        response.successfulPatients = arrayOf()
        command.response = response
        Platform2.runInBackground(Platform2.getFallbackHandle(), Runnable {
            responseCallback.didFinish(commandOwner, command)
        })
    }

    /** Delivers the non-visible views to the listener, mapping list ids to view types unless told to keep them. */
    fun handlePatientListViewsResult(
        command: Command<GetEDPatientListViews.Request, GetEDPatientListViews.Response>,
        listener: ListViewsCallback,
        keepViewTypes: Boolean
    ) {
        // On error only onViewCountsError is called, and the response is not read.
        if (command.hasError()) {
            listener.onViewCountsError(command.error.localizedMessage)
            return
        }
        // Only the non-visible views are passed on; the rest of the response is not read.
        val views: Array<GetEDPatientListViews.EDPatientListView> = command.response.nonVisibleViews
        // Types are rewritten in place on the response's own view objects, so the command's
        // response changes too. For example, a type equal to PatientListId.MyPatient.value becomes
        // TrackboardViewType.MyPatient.value.
        if (!keepViewTypes) {
            for (i in views.indices) {
                views[i].type = viewTypeFromValue(views[i].type).value
            }
        }
        // The listener gets a list copy of the array, not the array itself.
        listener.updateViewCounts(views.toList())
    }

    /** Builds a command whose response already holds the preloaded, converted patients. */
    fun createPreloadedPatientListCommand(
        preloadedData: PatientListPreloadedData,
    ): Command<GetEDPatientList.Request, GetEDPatientList.Response> {
        // The command has no connection or request and is not meant to be executed. It packages
        // preloaded data in the same shape as a server reply.
        val command = Command<GetEDPatientList.Request, GetEDPatientList.Response>(
            null,
            "Epic.Mobile.Emergency.GetEDPatientList",
            null,
            GetEDPatientList.Response::class.java
        )
        // Fills the response object the new command already holds, rather than creating and
        // assigning a new one.
        val response = command.response
        response.patients = preloadedData.patientList
        response.allowUnassign = preloadedData.allowUnassign
        response.errorMessage = ""
        // Setting patientsConverted to true makes handlePatientListWithSettings take its unified
        // branch even on servers without ED_ROVER_TRACK_BOARD.
        response.patientsConverted = true
        // With null settings, handlePatientListWithSettings gives the listener null viewsSettings
        // through its safe call.
        response.viewsSettings = null
        return command
    }

    /** Delivers a My and Unassigned treatment team save result to the listener. */
    fun handleMyAndUnassignedSaveResult(
        commandOwner: PatientListFragment,
        command: Command<MyAndUnassignedSaveTreatmentTeam.Request, Any?>,
        listener: TreatmentTeamSaveCallback
    ) {
        // When the connection is not ready, it returns without calling the listener, so no success
        // or error is reported.
        if (!isConnectionReady(commandOwner)) {
            return
        }
        if (command.hasError()) {
            listener.onError2(command.error.localizedMessage)
            return
        }
        // Takes the dedicated branch if the server has the capability, or if the response is
        // already the dedicated class, as with the local empty completion.
        if (commandOwner.epicConnection.serverInfo
                .hasCapability(HaikuCapability.ED_ROVER_TRACK_BOARD) ||
            command.response is MyAndUnassignedSaveTreatmentTeam.Response) {
            val response =
                command.response as MyAndUnassignedSaveTreatmentTeam.Response
            // A null server message becomes an empty string before it reaches the listener.
            val errorMessage = response.errorMessage ?: ""
            val successfulPatients =
                response.successfulPatientObjects.toList()
            val loadedPatients = response.loadedPatients.toList()
            listener.onSaved(errorMessage, successfulPatients, loadedPatients)
            return
        }
        val legacyResponse =
            command.response as MyAndUnLegacySaveTreatmentTeam.Response
        // On this path the capability is absent and the response is legacy, so
        // convertMyAndUnassignedPatients takes its legacy branch and converts each loaded patient.
        val patients = convertMyAndUnassignedPatients(commandOwner, legacyResponse)
        val errorMessage = legacyResponse.errorMessage ?: ""
        val successfulPatients =
            legacyResponse.successfulPatientObjects.toList()
        listener.onSaved(errorMessage, successfulPatients, patients)
    }

    /** Delivers a patient list result with its view settings to the listener, converting legacy responses. */
    fun handlePatientListWithSettings(
        commandOwner: PatientListFragment,
        command: Command<GetEDPatientList.Request, Any?>,
        listener: PatientListCallback
    ) {
        if (!isConnectionReady(commandOwner)) {
            return
        }
        if (command.hasError()) {
            listener.onError(command.error.localizedMessage)
            return
        }
        // Only the dedicated class carries patientsConverted, so any other response counts as not
        // converted.
        val patientsConverted =
            if (command.response is GetEDPatientList.Response) {
                (command.response as GetEDPatientList.Response).patientsConverted
            } else {
                false
            }
        // Preloaded commands from createPreloadedPatientListCommand pass through here, whatever
        // the server capability.
        if (commandOwner.epicConnection.serverInfo
                .hasCapability(HaikuCapability.ED_ROVER_TRACK_BOARD) || patientsConverted) {
            val response = command.response as GetEDPatientList.Response
            val viewsSettings = response.viewsSettings?.toList()
            val patients: List<EDTrackboardPatient> = response.patients.toList()
            listener.onPatientListLoaded(viewsSettings, patients, response.allowUnassign)
            return
        }
        // Reaching this line means the server lacks ED_ROVER_TRACK_BOARD and the response was not
        // preloaded, so it must be the legacy class.
        val legacyResponse = command.response as GetLegacyEDPatientList.Response
        val edPatientList = convertEDPatientList(commandOwner, legacyResponse)
        if (!commandOwner.epicConnection.serverInfo
                .hasCapability(HaikuCapability.ED_TRACK_BOARD_VIEW_CONFIGURATION)) {
            // Without view configuration, whatever settings the response had are overwritten by
            // the two built-in entries.
            legacyResponse.viewsSettings = buildViewSettings(commandOwner.requireContext())
        }
        val viewsSettings = legacyResponse.viewsSettings.toList()
        // A null patient list from the conversion becomes an empty list, so the listener always
        // receives a non-null list.
        listener.onPatientListLoaded(viewsSettings, edPatientList ?: emptyList(), legacyResponse.allowUnassign)
    }

    /**
     * Delivers a patient list result with its error message and view settings to the listener.
     */
    fun handlePatientListResult(
        commandOwner: TrackboardViewsFragment,
        command: Command<GetEDPatientList.Request, Any?>,
        listener: TrackboardListCallback
    ) {
        if (!isConnectionReady(commandOwner)) {
            return
        }
        if (command.hasError()) {
            listener.onError(command.error.localizedMessage)
            return
        }
        // Branches on the response's runtime class, not on capabilities. For example, the local
        // response from fetchLegacyPatientList lands here with null patients, so the listener gets
        // a null patient list and the two built-in settings.
        if (command.response is GetLegacyEDPatientList.Response) {
            val legacyResponse = command.response as GetLegacyEDPatientList.Response
            val edPatientList = convertEDPatientList(commandOwner, legacyResponse)
            // Unlike the save handlers, the error message is passed through as-is, without an
            // empty-string default.
            val errorMessage = legacyResponse.errorMessage
            val viewsSettings = legacyResponse.viewsSettings.toList()
            listener.onViewsLoaded(errorMessage, viewsSettings, edPatientList, legacyResponse.allowUnassign)
        } else {
            // Any response that is not the legacy class is cast to the dedicated one.
            val response = command.response as GetEDPatientList.Response
            val errorMessage = response.errorMessage
            val viewsSettings = response.viewsSettings.toList()
            val patients: List<EDTrackboardPatient> = response.patients.toList()
            listener.onViewsLoaded(errorMessage, viewsSettings, patients, response.allowUnassign)
        }
    }

    /** Delivers a treatment team save result to the listener. */
    fun handleSaveTreatmentTeamResult(
        command: Command<SaveTreatmentTeam.Request, SaveTreatmentTeam.Response>,
        listener: TreatmentTeamCallback
    ) {
        if (command.hasError()) {
            listener.onSaveError(command.error.localizedMessage)
            return
        }
        // A null message becomes empty, so the listener always gets a string.
        val errorMessage = command.response.errorMessage ?: ""
        val successfulPatients =
            command.response.successfulPatientObjects.toList()
        listener.onSaveSuccess(errorMessage, successfulPatients)
    }

    /** Delivers a treatment team undo result to the listener. */
    fun handleUndoTreatmentTeamResult(
        command: Command<UndoTreatmentTeam.Request, UndoTreatmentTeam.Response>,
        listener: TreatmentTeamCallback
    ) {
        if (command.hasError()) {
            listener.onUndoError(command.error.localizedMessage)
            return
        }
        // The message is passed through unchanged, unlike the save path, which replaces null with
        // an empty string.
        val errorMessage = command.response.errorMessage
        val successfulPatients =
            command.response.successfulPatients.toList()
        listener.onUndoSuccess(errorMessage, successfulPatients)
    }

}
