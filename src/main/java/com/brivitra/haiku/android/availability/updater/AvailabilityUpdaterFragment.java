/*
 * Headless child fragment that sends availability changes to the server and reports the outcome to
 * its host listener. sendAvailabilityUpdate copies the info into an UpdateChatSettings request and
 * starts the command asynchronously, with this fragment as the target for its events. The result
 * arrives in onAvailabilitySettingsUpdated, whose CommandName matches the command's name. On
 * success the availability from the response, or else the one sent, is saved for each target user
 * or for the current user before the host is told.
 */
package com.brivitra.haiku.android.availability.updater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandState;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.command.AvailabilityConfigurationSettings;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.availability.command.UpdateChatSettings;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;

import java.util.ArrayList;
import java.util.List;

public class AvailabilityUpdaterFragment extends HaikuFragment<Object, AvailabilityUpdaterListener> {

    //region Fragment Lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No view: the fragment has no UI.
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Tells the host listener once attached; the header fragment does nothing with this.
        if(getFragmentHost() != null) {
            getFragmentHost().onUpdaterAttached(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //endregion

    /**
     * Update the server with the new availability settings.
     * onUpdateResult will be called with the result.
     * @param newInfo The new AvailabilityInfo to apply
     * @param targetIds List of user ids to update, or null for the current user only
     */
    public void sendAvailabilityUpdate(AvailabilityInfo newInfo, ArrayList<String> targetIds) {
        // Without settings the update fails at once through onUpdateResult with a null command,
        // and no request is sent.
        UpdateChatSettings.Request request = new UpdateChatSettings.Request();

        if(getEpicSettings() == null) {
            if(getFragmentHost() != null) {
                getFragmentHost().onUpdateResult(this, false, null);
            }

            return;
        } else {
            request.setEmpID(getEpicSettings().getUserID());
        }

        AvailabilityConfigurationSettings settings = new AvailabilityConfigurationSettings();

        settings.setAvailabilityStatus(newInfo.getAvailabilityStatus());
        settings.setStartTime(newInfo.getStartTime());
        settings.setEndTime(newInfo.getEndTime());
        settings.setStatusMessage(newInfo.getStatusMessage());
        settings.setEventType(newInfo.getEventType());
        request.setAvailabilityConfigurationSettings(settings);
        // Null target ids leave the list unset, so the result handler saves the availability under
        // the current user's id.
        request.setUserIDs(targetIds);

        Command<UpdateChatSettings.Request, UpdateChatSettings.Response> command =
                new Command<>(getEpicConnection(), "Epic.Clinical.UnifiedCommunications.SecureChat.UpdateChatSettings",
                    request, UpdateChatSettings.Response.class);

        // Results are delivered as events to this fragment's annotated handler.
        command.beginExecuteWithEvents(this);
    }

    @CommandName(name = "Epic.Clinical.UnifiedCommunications.SecureChat.UpdateChatSettings")
    @SuppressLint("Range")
    public void onAvailabilitySettingsUpdated(
            Command<UpdateChatSettings.Request, UpdateChatSettings.Response> command) {
        // With no host the result is dropped and nothing is saved.
        if(getFragmentHost() == null) { return; }

        boolean updateSucceeded = false;

        // Success needs a Succeeded state, a response and a response status of 0; any other case
        // reports failure.
        if(command != null && command.getState() == CommandState.Succeeded) {
            if (command.getResponse() != null) {
                if(command.getResponse().getStatus() == 0) {
                    updateSucceeded = true;
                }
            }
        }

        if(updateSucceeded) {
            //Build the new local availability
            AvailabilityInfo info = new AvailabilityInfo();

            // When the server returns no current availability, the saved info is rebuilt from the
            // settings that were sent.
            if(command.getResponse().getCurrentAvailability() == null) {
                AvailabilityConfigurationSettings settings =
                    command.getRequest().getAvailabilityConfigurationSettings();

                info.setAvailabilityStatus(settings.getAvailabilityStatus());
                info.setEndTime(settings.getEndTime());
                info.setStartTime(settings.getStartTime());
                info.setStatusMessage(settings.getStatusMessage());
                info.setEventType(settings.getEventType());
            } else {
                info = command.getResponse().getCurrentAvailability();
            }

            if(getEpicSettings() != null) {
                //Save it locally
                if(command.getRequest() != null && command.getRequest().getUserIDs() != null
                    && command.getRequest().getUserIDs().size() > 0) {

                    List<String> userIds = command.getRequest().getUserIDs();
                    for(String userId : userIds) {
                        AvailabilityUtils.saveAvailability(userId, info, getEpicSettings());
                    }
                } else {
                    AvailabilityUtils.saveAvailability(getEpicSettings().getUserID(), info, getEpicSettings());
                }
            }
        }

        // The host is told in every case that has a host, success or failure, with the command
        // that ran.
        getFragmentHost().onUpdateResult(this, updateSucceeded, command);
    }
}
