/*
 * Loads one patient list through two chained server requests and delivers it as a
 * PLPatientListModel. beginWork calls loadPatientList, which sends GetListPatients;
 * onPatientListResponse builds patientListNode from the first mapping and the converted patients,
 * then calls requestPatientStatus, which sends GetPatientStatus keyed by each patient's ID and
 * DAT. onPatientStatusResponse passes the result to applyStatusFlags, which writes flags onto the
 * matching patients, sets the response and finishes. activeRequest holds the one child command in
 * flight; each response handler clears it before going on, and forceEndWork cancels it.
 */
package com.brivitra.patientmanagement.patientlist.legacy.model;

import android.content.Context;
import android.text.TextUtils;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.ErrorCode;
import com.brivitra.communication.SyntheticCommand;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.patientmanagement.PatientMatchInfo;
import com.brivitra.patientmanagement.patientlist.legacy.command.GetListPatients;
import com.brivitra.patientmanagement.patientlist.legacy.command.GetPatientStatus;
import com.brivitra.patientmanagement.patientlist.model.PLList;
import com.brivitra.patientmanagement.patientlist.model.PLListSettings;
import com.brivitra.patientmanagement.patientlist.model.PLPatient;
import com.brivitra.patientmanagement.patientlist.model.PLPatientListModel;

import app.command.FacadeCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 Command used to retrieve a list of patients from the server and convert them to a
 `PLPatientListModel` for use
 */
public class PatientListLoadCommand extends SyntheticCommand<PLPatientListModel>
{
    // ///////////////////////////////////////////////////////
    // Private Members
    // ///////////////////////////////////////////////////////
    private PLPatientListModel patientListNode;
    /**
     * The child command currently running, or null; isRequestInProgress reads it and forceEndWork
     * cancels it.
     */
    private Command<?, ?> activeRequest;
    /**
     * List ID from the PLList or, when there is none, from the settings' default list.
     */
    private final String listId;
    /**
     * Sent to GetPatientStatus together with the patient keys.
     */
    private final String clientVersion;
    /**
     * Copied onto the built model through setReadOnly.
     */
    private boolean legacyReadOnly;
    /**
     * When true, the requested ID is sent with a "PAC*" prefix.
     */
    private boolean usePacPrefix = false;
    private Context context;
    private LocaleFormatting hostContext;
    /**
     * The list passed to create, possibly null; when present, its node type is copied onto the
     * model.
     */
    private PLList patientList;

    private PatientListLoadCommand(
        Connection connection,
        Context context,
        String listID,
        boolean legacyReadOnly,
        boolean usePacPrefix,
        PLList patientList,
        String clientVersion,
        LocaleFormatting hostContext)
    {
        // Set the status flags string based on whether it's rover or media
        setConnection(connection);
        // On rover, the status icons string from the settings becomes the client version;
        // otherwise a fixed value is used whatever the settings hold.
        if (RoverCheck.isRover())
        {
            this.clientVersion = clientVersion;
        }
        else
        {
            this.clientVersion = "3;2;0";
        }
        this.listId = listID;
        this.legacyReadOnly = legacyReadOnly;
        this.usePacPrefix = usePacPrefix;
        this.patientList = patientList;
        this.context = context;
        this.hostContext = hostContext;
    }

    /**
     * Sends GetListPatients for the single list ID; the reply is handled in onPatientListResponse.
     */
    private void loadPatientList()
    {
        final ArrayList<String> patientListIDS = new ArrayList<String>();
        String declaredListId = listId;
        if (usePacPrefix)
        {
            // For example, listId "4521" becomes "PAC*4521".
            declaredListId = String.format("%s*%s", "PAC", listId);
        }

        // An empty ID finishes the command with an error without starting a request.
        if (TextUtils.isEmpty(declaredListId))
        {
            // The command cache is passed only when the connection has a delegate.
            CommandError commandError = new CommandError(getName(), ErrorCode.ServerFailure, getConnection().getDelegate() != null ? getConnection().getDelegate().getCommandCache() : null, null, null);
            this.finishExecuteWithError(commandError);
            return;
        }

        patientListIDS.add(declaredListId);
        GetListPatients.Request request = new GetListPatients.Request(getConnection().getEpicSettings(), patientListIDS);

        // If a child command is already active, no new request starts.
        if (!this.isRequestInProgress())
        {
            FacadeCommand<GetListPatients.Request, GetListPatients.Response> internalCommand = new FacadeCommand<GetListPatients.Request, GetListPatients.Response>(getConnection(), "urn:epicsystems-com:EpicOnHand.2008-05.Services.PatientManager.GetListPatients", request, GetListPatients.Response.class);
            internalCommand.addOptions(getOptions());

            // Recorded before starting, so the guard and forceEndWork see the request as soon as
            // it runs.
            this.activeRequest = internalCommand;
            this.beginExecuteChildCommand(internalCommand, new CommandListener<GetListPatients.Request, GetListPatients.Response>() {
                @Override
                public void commandDidFinish(CommandOwner _owner, Command<? extends GetListPatients.Request, ? extends GetListPatients.Response> command) {
                    onPatientListResponse(command);
                }
            });
        }
    }

    /**
     * Second step, called only after patientListNode has been built; its reply goes to
     * onPatientStatusResponse.
     */
    private void requestPatientStatus()
    {
        // Throws if called before the list response has set patientListNode.
        String declaredPntKeys = buildPatientKeys();
        GetPatientStatus.Request request = new GetPatientStatus.Request(getConnection().getEpicSettings(), clientVersion, declaredPntKeys );

        if (!isRequestInProgress())
        {
            FacadeCommand<GetPatientStatus.Request, GetPatientStatus.Response> internalCommand = new FacadeCommand<GetPatientStatus.Request, GetPatientStatus.Response>(getConnection(), "urn:epicsystems-com:EpicOnHand.2012-06.Services.PatientManager.GetPatientStatus", request, GetPatientStatus.Response.class);
            internalCommand.addOptions(getOptions());

            this.activeRequest = internalCommand;
            beginExecuteChildCommand(internalCommand, new CommandListener<GetPatientStatus.Request, GetPatientStatus.Response>() {
                @Override
                public void commandDidFinish(CommandOwner _owner, Command<? extends GetPatientStatus.Request, ? extends GetPatientStatus.Response> command) {
                    onPatientStatusResponse(command);
                }
            });

        }
    }

    // ///////////////////////////////////////////////////////
    // Public Synthetic Command Methods
    // ///////////////////////////////////////////////////////

    /**
     Creates a command for parsing a patient list.

     @param connection The Epic connection to use with the request.
     @param context The android context for this application.
     @param patientList The `PLList` object that represents the patient list
     request.
     @param patientListSettings The patient list settings that have been previously found.
     @param usePacPrefix Flag used to indicate whether the request should prefix the
     list ID.

     @return The new command to use.
     */
    public static PatientListLoadCommand create(Connection connection,
                                                Context context,
                                                PLList patientList,
                                                PLListSettings patientListSettings,
                                                boolean usePacPrefix, LocaleFormatting hostContext)
    {
        boolean declaredLegacyReadOnly;
        String declaredListId;
        if (patientList == null)
        {
            // Without a PLList, the read-only flag and list ID come from the settings' default
            // list. patientListSettings is read on both branches, so it must not be null.
            declaredLegacyReadOnly = isLegacyReadOnly(patientListSettings.getDefaultListAccessLevel());
            declaredListId = patientListSettings.getDefaultListId();
        }
        else
        {
            declaredLegacyReadOnly = patientList.getLegacyIsReadOnly();
            declaredListId = patientList.getListID();
        }

        // The settings' status icons string is passed as clientVersion, which the constructor
        // keeps only on rover.
        return new PatientListLoadCommand(connection, context, declaredListId, declaredLegacyReadOnly, usePacPrefix, patientList, patientListSettings.getStatusIcons(), hostContext);
    }

    /**
     * Joins the patients as "ID;DAT" entries separated by "|": patients (A, 1) and (B, 2) give
     * "A;1|B;2", and an empty list gives an empty string.
     */
    private String buildPatientKeys()
    {
        if (this.patientListNode == null)
        {
            throw new IllegalArgumentException("PatientListListNode cannot be null");
        }

        StringBuilder builder = new StringBuilder();
        for (PLPatient patient : this.patientListNode.getPatients())
        {
            if (!builder.toString().isEmpty())
            {
                builder.append("|");
            }
            builder.append(String.format("%s;%s", patient.getID(), patient.getDAT()));
        }

        return builder.toString();
    }

    //convert the read access level as specified by the server to Legacy read only status.
    private static boolean isLegacyReadOnly(String declaredReadAccessLevel) {
        // Throws NumberFormatException for a null or non-numeric level. Levels up to 2 count as
        // read-only: "2" gives true and "3" gives false.
        int level = Integer.parseInt(declaredReadAccessLevel);
        return (level <= 2);
    }

    // ///////////////////////////////////////////////////////
    // SyntheticCommand Overrides
    // ///////////////////////////////////////////////////////

    @Override
    protected void beginWork() {
        // Starts the chain. The command finishes either in applyStatusFlags or in an error branch.
        loadPatientList();
    }

    /**
     * Each key is "ID" or "ID,DAT" and maps status category numbers to flag values. The key "A,1"
     * looks up patient A with DAT "1"; "A" alone uses an empty DAT.
     */
    public void applyStatusFlags(HashMap<String, HashMap<Integer, Integer>> declaredStatusFlags)
    {
        // Loop through the patients and add the attributes
        for (String key : declaredStatusFlags.keySet())
        {
            String[] keySplit = key.split(",");
            if (keySplit.length == 0)
            {
                throw new IllegalStateException("The key must at lest have the patient ID.");
            }
            String ID = keySplit[0];
            String DAT = keySplit.length > 1 ? keySplit[1] : "";

            // A key that matches no loaded patient throws instead of finishing the command with an
            // error.
            PLPatient patient = patientListNode.findPatient(ID, DAT);
            if (patient == null)
            {
                throw new IllegalStateException("patient cannot be null");
            }
            HashMap<String, String> declaredStatusKeyedFlags = new HashMap<String, String>();
            for (Integer statusKey : declaredStatusFlags.get(key).keySet())
            {
                // The numbers become strings here; setStatusIconFlags on the patient parses them
                // back to integers to rebuild its status map.
                declaredStatusKeyedFlags.put(statusKey.toString(), declaredStatusFlags.get(key).get(statusKey).toString());
            }
            patient.setStatusIconFlags(declaredStatusKeyedFlags);
        }
        patientListNode.refreshStatusIconKeys();
        // The response is set before finishing, so listeners read the completed model; passing
        // null finishes without an error.
        this.setResponse(patientListNode);
        this.finishExecuteWithError(null);
    }

    /**
     Tears down the patient load
     */
    @Override
    protected void forceEndWork()
    {
        if (this.activeRequest != null)
        {
            // Cancelling and clearing the field leaves isRequestInProgress false.
            this.activeRequest.cancel();
            this.activeRequest = null;
        }
    }

    public boolean isRequestInProgress()
    {
        return this.activeRequest != null;
    }

    public void onPatientStatusResponse(Command<? extends GetPatientStatus.Request, ? extends GetPatientStatus.Response> command)
    {
        // Cleared first; the error branch finishes the command, and the success path ends in
        // applyStatusFlags.
        this.activeRequest = null;
        if (command.hasError())
        {
            this.finishExecuteWithError(command.getError());
        }
        else
        {
            applyStatusFlags(command.getResponse().getStatus());
        }
    }

    public void onPatientListResponse(Command<? extends GetListPatients.Request, ? extends GetListPatients.Response> command)
    {
        // Cleared first; otherwise the isRequestInProgress guard in requestPatientStatus would
        // block the second request.
        this.activeRequest = null;
        if (command.hasError())
        {
            this.finishExecuteWithError(command.getError());
        }
        else
        {
            // A missing or empty mapping array finishes with a ServerFailure error and skips the
            // status request.
            if (command.getResponse().getMappings() == null || command.getResponse().getMappings().length < 1)
            {
                CommandError commandError =  new CommandError(command.getName(), ErrorCode.ServerFailure, getConnection().getDelegate() != null? getConnection().getDelegate().getCommandCache() : null, null, null);
                this.finishExecuteWithError(commandError);
                return;
            }

            // Map the list, there should only be one
            Mapping[] mappings = command.getResponse().getMappings();
            // Only the first mapping is read; any others are ignored.
            this.patientListNode = new PLPatientListModel(mappings[0].getId());
            this.patientListNode.setItemTitle(mappings[0].getName());

            // The total is set only when the server supplies it.
            if (mappings[0].getTotalNumberOfPatientsInList() != null)
            {
                this.patientListNode.setTotalPatients(mappings[0].getTotalNumberOfPatientsInList());
            }

            this.patientListNode.setReadOnly(this.legacyReadOnly);
            if (this.patientList != null)
            {
                // Without a PLList, as on the default-list path, the node type stays as the model
                // sets it.
                this.patientListNode.setNodeType(this.patientList.getNodeType());
            }
            // The model converts the raw patients using the Android context and the locale
            // formatting.
            ArrayList<PLPatient> convertedPatients = this.patientListNode.convertPatients(new ArrayList<>(Arrays.asList(command.getResponse().getPatients())), this.context, this.hostContext);
            this.patientListNode.setPatients(convertedPatients.toArray(new PLPatient[convertedPatients.size()]));

            // A match info object is attached even when the mapping has no matching IDs; italics
            // are turned on only when IDs exist.
            PatientMatchInfo matchInfo = new PatientMatchInfo();
            // Add Matching IDs if any exist
            if (mappings[0].getMatchingIds() != null)
            {
                ArrayList<String> matchingIDs = new ArrayList<String>();
                // split takes a regular expression, so the pipe is escaped; "A|B" gives ["A",
                // "B"].
                for (String matchingId : mappings[0].getMatchingIds().split("\\|"))
                {
                    matchingIDs.add(matchingId);
                }
                matchInfo.setItalics(true);
                matchInfo.setMatchingIDs(matchingIDs.toArray(new String[matchingIDs.size()]));
            }
            this.patientListNode.setMatchInfo(matchInfo);

            // Grab patient status from the second call
            requestPatientStatus();

        }
    }
}
