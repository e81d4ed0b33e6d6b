/*
 * Records one activity for a user and patient, together with lists of the time ranges during which
 * it was selected and paused. setSelected and setPaused act only on transitions: starting a period
 * stamps a start date, and ending one appends a TimeRange. Ending a selection also closes any open
 * pause at the same instant, so each pause range lies within a selection.
 */
package com.brivitra.haiku.android.useractionlog;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

@RecordClass(name = "Epic.Mobile.UAL.UALData")
public class UALData implements Serializable {

    private String _activityInfo;

    public String getActivityInfo() {
        return _activityInfo;
    }

    public String getPatientDat() {
        return _patientDat;
    }

    public String getPatientId() {
        return _patientId;
    }

    @RecordProperty(local = true)
    public boolean getPaused() {
        return _paused;
    }

    public ArrayList<TimeRange> getPausedTimes() {
        return _pausedTimes;
    }

    @RecordProperty(local = true)
    public boolean getSelected() {
        return _selected;
    }

    public ArrayList<TimeRange> getSelectedTimes() {
        return _selectedTimes;
    }

    public String getUserId() {
        return _userId;
    }

    public void setActivityInfo(String activityInfo) {
        this._activityInfo = activityInfo;
    }

    public void setPatientDat(String patientDat) {
        this._patientDat = patientDat;
    }

    public void setPatientId(String patientId) {
        this._patientId = patientId;
    }

    /**
     * Uses the current time as the end of a closing pause.
     */
    @RecordProperty(local = true)
    public void setPaused(boolean paused) {
        setPaused(paused, new Date());
    }

    public void setPausedTimes(ArrayList<TimeRange> pausedTimes) {
        this._pausedTimes = pausedTimes;
    }

    /**
     * Repeating the current value only reassigns the flag. Example: selecting at 10:00:00 and
     * deselecting at 10:00:30 adds a 30-second selected range and closes any open pause at
     * 10:00:30.
     */
    @RecordProperty(local = true)
    public void setSelected(boolean selected) {
        if (selected && !this._selected) {
            this._selectedDate = new Date();
        }

        if (!selected && this._selected) {
            Date now = new Date();
            _selectedTimes.add(new TimeRange(((Date)_selectedDate.clone()), now));
            this._selectedDate = null;
            setPaused(false, now);
        }
        this._selected = selected;
    }

    public void setSelectedTimes(ArrayList<TimeRange> selectedTimes) {
        this._selectedTimes = selectedTimes;
    }

    public
    void setUserId(String userId) { this._userId = userId; }

    private String _userId;
    private String _patientId;
    private String _patientDat;
    private ArrayList<TimeRange> _selectedTimes;
    private ArrayList<TimeRange> _pausedTimes;
    private boolean _paused;
    private boolean _selected;
    private Date _selectedDate;
    private Date _pausedDate;

    /**
     * Leaves both time lists null until setters supply them.
     */
    public UALData() {
    }

    /**
     * Starts unselected and unpaused with empty lists, ready for setSelected and setPaused.
     */
    public UALData(String userId, String patientId, String patientDat, String activityInfo) {
        this._userId = userId;
        this._patientId = patientId;
        this._patientDat = patientDat;
        this._activityInfo = activityInfo;
        this._selectedTimes = new ArrayList<>();
        this._pausedTimes = new ArrayList<>();
        this._paused = false;
        this._selected = false;
    }

    /**
     * A pause request is ignored unless the record is selected. The pause start takes a fresh
     * timestamp, while the end takes currentTime, so a deselect closes the pause at the same
     * instant as the selection.
     */
    private void setPaused(boolean paused, Date currentTime) {
        if (paused && !this._selected) {
            return;
        }
        if (paused && !this._paused) {
            this._pausedDate = new Date();
        }

        if (!paused && this._paused) {
            _pausedTimes.add(new TimeRange(((Date)_pausedDate.clone()), currentTime));
            this._pausedDate = null;
        }
        this._paused = paused;
    }
}
