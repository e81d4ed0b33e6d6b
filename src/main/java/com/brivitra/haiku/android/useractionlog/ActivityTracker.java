/*
 * Collects UALData records, one per combination of activity, user, patient id and patient dat, and
 * keeps at most one of them selected. Selecting a new record deselects the previous one, which
 * closes its selected time range. A timer pauses the selected record after 5 seconds without a
 * select or resume call. Records are sent with SendUALData when a selection arrives more than 60
 * seconds after the last send, or when flush is called, and the list is cleared afterwards. Every
 * public method is synchronized, which includes pauseSelected as called from the timer thread.
 */
package com.brivitra.haiku.android.useractionlog;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.util.StringUtilsKt;

import app.platform.Platform2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityTracker {
    /**
     * A cancelled Timer cannot be reused, so schedulePause creates a new one each time. flush
     * cancels it and sets it to null.
     */
    private Timer pauseTimer = new Timer();
    private ArrayList<UALData> activities = new ArrayList<>();
    /**
     * Starts at construction, so the first periodic flush happens on the first selection made more
     * than 60 seconds later.
     */
    private Date lastSendTime = new Date();
    private Command<SendUALData.Request, SendUALData.Response> sendCommand;

    private void cancelPauseTimer () {
        if(pauseTimer != null) {
            pauseTimer.cancel();
            pauseTimer = null;
        }
    }

    /**
     * Matches all four keys with null-safe equality. Two matches throw, because selectActivity
     * adds a record only when none matches.
     */
    private UALData findActivity(String activityInfo, String userId, String patientId, String patientDat) {
        List<UALData> list = new ArrayList<>();
        for (UALData data: activities) {
            if (data != null
                    && Objects.equals(activityInfo, data.getActivityInfo())
                    && Objects.equals(userId, data.getUserId())
                    && Objects.equals(patientId, data.getPatientId())
                    && Objects.equals(patientDat, data.getPatientDat())) {
                list.add(data);
            }
        }
        if (list.size() > 1) {
            throw new IllegalStateException("UAL data is not unique");
        }
        if (list.size() == 1) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Each call restarts the 5-second countdown. The task runs on the timer's thread and locks
     * through pauseSelected.
     */
    private void schedulePause() {
        cancelPauseTimer();
        pauseTimer = new Timer();
        pauseTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                pauseSelected();
            }
        }, 5 * 1000);
    }

    /**
     * Throws if more than one record is selected, which selectActivity prevents by deselecting
     * before selecting.
     */
    private UALData findSelectedActivity() {
        List<UALData> activeData = new ArrayList<>();
        for (UALData data: activities) {
            if (data != null
                    && data.getSelected()) {
                activeData.add(data);
            }
        }
        if (activeData.size() > 1) {
            throw new IllegalStateException("more than 1 selected activity");
        }
        if (activeData.size() == 1) {
            return activeData.get(0);
        }
        return null;
    }

    /**
     * Sends only when the connection is authenticated and the server is not read-only. Otherwise
     * nothing is sent and lastSendTime stays the same, but flush clears the list either way.
     */
    private void sendActivities(Connection connection) {
        if (connection != null && connection.isConnectionAuthenticated() && !connection.getServerInfo().isReadOnly()) {
            lastSendTime = new Date();
            SendUALData.Request request = new SendUALData.Request();
            request.setUalData(this.activities);
            request.setVersion(1);

            sendCommand = new Command<>(connection, "Epic.Mobile.UAL.SendUALData", request, SendUALData.Response.class);
            // Connection errors from this send are suppressed except in debug builds.
            if (!Platform2.getAppInfo().isDebug()) {
                sendCommand.setOptions(CommandOption.SuppressConnectionErrors);
            }

            sendCommand.beginExecuteWithDelegate(null, new CommandListener<SendUALData.Request, SendUALData.Response>() {
                @Override
                public void commandDidFinish(CommandOwner owner, Command<? extends SendUALData.Request, ? extends SendUALData.Response> command) {
//                  ignore the response
                }
            });
        }
    }

    /**
     * Reselecting the current record returns early and leaves the timer alone. Otherwise the steps
     * are: deselect the previous record, flush if more than 60 seconds have passed since the last
     * send, restart the pause timer, create a record when none matches and neither the user nor
     * the activity is blank, then select it. Example: selecting A at 0 s and B at 70 s deselects
     * A; because 70 s is over 60 s, A is sent, the list is cleared, and B is created fresh.
     */
    public synchronized void selectActivity(String activityInfo
            , String userId
            , String patientId
            , String patientDat
            , Connection connection) {
        UALData prevSelected = findSelectedActivity();
        UALData currentActivity = findActivity(activityInfo, userId, patientId, patientDat);
        // When both are null there is no current selection and nothing found, so this case falls
        // through and still restarts the timer.
        if (Objects.equals(prevSelected, currentActivity)
                && (prevSelected != null || currentActivity != null)) {
            return;
        }
        if (prevSelected != null) {
            prevSelected.setSelected(false);
        }
        if (new Date().getTime() - lastSendTime.getTime() > 60 * 1000) {
            flush(connection);
            // Looked up again because flush empties the list, so this yields null and a new record
            // is created when the keys allow it.
            currentActivity = findActivity(activityInfo, userId, patientId, patientDat);
        }
        schedulePause();

        if (currentActivity == null
                && !StringUtilsKt.isBlankText(userId, true)
                && !StringUtilsKt.isBlankText(activityInfo, true)) {
            currentActivity = new UALData(userId, patientId, patientDat, activityInfo);
            activities.add(currentActivity);
        }
        if (currentActivity != null) {
            currentActivity.setSelected(true);
        }
    }

    public synchronized void clearActivities() {
        activities.clear();
    }

    /**
     * Called by the timer after 5 idle seconds. UALData ignores a pause on a record that is not
     * selected.
     */
    public synchronized void pauseSelected() {
        UALData selected = findSelectedActivity();
        if (selected != null) {
            selected.setPaused(true);
        }
    }

    /**
     * Ends any pause and restarts the 5-second countdown.
     */
    public synchronized void resumeSelected() {
        UALData selected = findSelectedActivity();
        if (selected != null) {
            selected.setPaused(false);
        }
        schedulePause();
    }

    /**
     * Deselects before sending so the open selected range, and any open pause, is recorded in the
     * data being sent.
     */
    public synchronized void flush(Connection connection) {
        cancelPauseTimer();
        if (activities == null || activities.size() == 0) {
            return;
        }
        UALData selected = findSelectedActivity();
        if (selected != null) {
            selected.setSelected(false);
        }
        sendActivities(connection);
        clearActivities();
    }
}
