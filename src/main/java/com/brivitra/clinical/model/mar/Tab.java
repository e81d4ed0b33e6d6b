package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import java.io.Serializable;

/**
 * A class to represent the data for a tab.
 */
@TransportService(transportName = "MARTab")
public class Tab implements Serializable {

    private String _abbreviation;
    /**
     * A stored flag. Tab does not compute it from any meds, so whoever fills the tab must keep it
     * current.
     */
    private boolean _containsOverdueMeds;
    private String _description;
    /**
     * Null until set; nothing here falls back to a default message.
     */
    private String _emptyMessage;
    /**
     * An unset icon ID reads as 0.
     */
    private int _iconID;
    /**
     * The index is kept as a string, so ordering by it as text puts "10" before "2".
     */
    private String _index;
    private boolean _showDueTimes;
    private boolean _timeline;
    private String _title;

    /**
     * The abbreviated title of the tab.
     */
    public String getAbbreviation() {
        return _abbreviation;
    }

    /**
     * Identifies if the tab contains any overdue meds.
     */
    public boolean getContainsOverdueMeds() {
        return _containsOverdueMeds;
    }

    /**
     * The description of the tab.
     */
    public String getDescription() {
        return _description;
    }

    /**
     * The message to show if the tab is empty.
     */
    public String getEmptyMessage() {
        return _emptyMessage;
    }

    /**
     * Identifies the icon to use for the tab.
     */
    public int getIconID() {
        return _iconID;
    }

    /**
     * Identifies the index of the tab.
     */
    public String getIndex() {
        return _index;
    }

    /**
     * Identifies if the tab due times should be shown.
     */
    public boolean getShowDueTimes() {
        return _showDueTimes;
    }

    /**
     * The title of the tab.
     */
    public String getTitle() {
        return _title;
    }

    /**
     * Identifies if the tab is a timeline.
     */
    public boolean isTimeline() {
        return _timeline;
    }

    /**
     * The abbreviated title of the tab.
     */
    public void setAbbreviation(String value) {
        _abbreviation = value;
    }

    /**
     * Identifies if the tab contains any overdue meds.
     */
    public void setContainsOverdueMeds(boolean value) {
        _containsOverdueMeds = value;
    }

    /**
     * The description of the tab.
     */
    public void setDescription(String value) {
        _description = value;
    }

    /**
     * The message to show if the tab is empty.
     */
    public void setEmptyMessage(String value) {
        _emptyMessage = value;
    }

    /**
     * Identifies the icon to use for the tab.
     */
    public void setIconID(int value) {
        _iconID = value;
    }

    /**
     * Identifies the index of the tab.
     */
    public void setIndex(String value) {
        _index = value;
    }

    /**
     * Identifies if the tab due times should be shown.
     */
    public void setShowDueTimes(boolean value) {
        _showDueTimes = value;
    }

    /**
     * Identifies if the tab is a timeline.
     */
    public void setTimeline(boolean value) {
        _timeline = value;
    }

    /**
     * The title of the tab.
     */
    public void setTitle(String value) {
        _title = value;
    }

    /**
     * Every string starts null and every flag false until the setters run.
     */
    public Tab() {
    }
}
