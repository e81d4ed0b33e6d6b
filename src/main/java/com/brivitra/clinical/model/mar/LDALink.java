/*
 * Tracks the line and port chosen for an order, the lists they are picked from, a comment, and the
 * originally loaded IDs and comment. Line choices come from one CategoryList, and port choices
 * from a map keyed by line ID, so the port list looked up always follows the current line ID.
 * getState classifies the selection from those lists. getDataRequirementForConfig turns that
 * state, the two PRN flags and a LinkedLineConfig into a DataRequirement. needsSaving compares the
 * current values against their originals, and update copies edited values in from another link.
 */
package com.brivitra.clinical.model.mar;

import android.text.TextUtils;

import app.command.TransportProperty;
import app.command.TransportService;
import com.brivitra.clinical.model.DataRequirement;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.model.CategoryList;
import com.brivitra.model.CategoryValue;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@TransportService(transportName = "LDALink")
public class LDALink implements Serializable {
    private String _comment;
    private String _lineID;
    private String _lineName;
    private CategoryList _lineList;
    private String _orderID;
    private String _originalComment;
    private String _originalLineID;
    private String _originalPortID;
    private String _portID;
    private String _portName;
    /**
     * Port lists keyed by line ID; a line with no entry here is treated as having no ports.
     */
    private HashMap<String, CategoryList> _portLists;
    private Date _time;

    /**
     * Starts with empty collections so getState, getPort and getPortList can run before any lists
     * are supplied.
     */
    public LDALink() {
        super();

        _lineList = new CategoryList();
        _portLists = new HashMap<>();
    }

    public String getComment() {
        return _comment;
    }

    /**
     * Uses the current selection by passing getState() into the four-argument overload.
     */
    public DataRequirement getDataRequirementForConfig(LinkedLineConfig config, boolean allowPRN, boolean orderIsNotPRN) {
        return getDataRequirementForConfig(config, allowPRN, orderIsNotPRN, getState());
    }

    /**
     * Looks up the selected line by its ID; getState treats a null result as no line selected.
     */
    @TransportProperty(local = true)
    public CategoryValue getLine() {
        return getLineList().getCategory(getLineID());
    }

    public String getLineID() {
        return _lineID;
    }

    public CategoryList getLineList() {
        return _lineList;
    }

    public String getLineName() {
        return _lineName;
    }

    public String getOrderID() {
        return _orderID;
    }

    public String getOriginalComment() {
        return _originalComment;
    }

    public String getOriginalLineID() {
        return _originalLineID;
    }

    public String getOriginalPortID() {
        return _originalPortID;
    }

    @TransportProperty(local = true)
    public CategoryValue getPort() {
        // With no port list for the current line ID there is no port to find, and null is
        // returned.
        if(getPortLists().get(getLineID()) != null) {
            return getPortLists().get(getLineID()).getCategory(getPortID());
        }
        return null;
    }

    public String getPortID() {
        return _portID;
    }

    @TransportProperty(local = true)
    public List<CategoryValue> getPortList() {
        if(getPortLists().get(getLineID()) != null) {
            return getPortLists().get(getLineID()).getList();
        }
        return null;
    }

    public HashMap<String, CategoryList> getPortLists() {
        return _portLists;
    }

    public String getPortName() {
        return _portName;
    }

    /**
     * The checks run in order and the first match wins. Example: lines loaded, line ID found, a
     * port map entry for that ID and an empty port ID gives LineSelectedPortNotSelected; the same
     * selection with no map entry gives LineSelectedNoPorts.
     */
    public LDALinkState getState() {
        // If we have no list of lines, then we have no lines available
        if (getLineList() == null || getLineList().getList() == null || getLineList().getList().isEmpty()) {
            return LDALinkState.NoLinesAvailable;
        }
        // If we don't have a line selected, then we have no line selected
        else if (TextUtils.isEmpty(getLineID()) || getLine() == null) {
            return LDALinkState.LineNotSelected;
        }
        // If we have a list of ports, but we don't have one selected, then we have a line selected, but no port
        else if (getPortList() != null && TextUtils.isEmpty(getPortID())) {
            return LDALinkState.LineSelectedPortNotSelected;
        }
        // If we have a list of ports and one is selected, then a line and a port are selected
        else if (getPortList() != null) {
            return LDALinkState.LineAndPortSelected;
        }
        // Otherwise, the selected line has no ports
        else {
            return LDALinkState.LineSelectedNoPorts;
        }
    }

    public Date getTime() {
        return _time;
    }

    /**
     * True when the line ID, port ID or comment differs from its original field, compared with
     * equalsText.
     */
    public boolean needsSaving() {
        // They must have updated some component of this line
        return !StringUtilsKt.equalsText(_lineID, _originalLineID) || !StringUtilsKt.equalsText(_portID, _originalPortID) || !StringUtilsKt.equalsText(_comment, _originalComment);
    }

    public void setComment(String value) {
        _comment = value;
    }

    /**
     * Null clears the name and ID to empty strings, which getState reads as no line selected when
     * lines exist. The port ID is left as it is.
     */
    @TransportProperty(local = true)
    public void setLine(CategoryValue val) {
        setLineName(val != null ? val.getTitle() : "");
        setLineID(val != null ? val.getValue() : "");
    }

    public void setLineID(String value) {
        _lineID = value;
    }

    public void setLineList(CategoryList value) {
        _lineList = value;
    }

    public void setLineName(String value) {
        _lineName = value;
    }

    public void setOrderID(String value) {
        _orderID = value;
    }

    public void setOriginalComment(String value) {
        _originalComment = value;
    }

    public void setOriginalLineID(String value) {
        _originalLineID = value;
    }

    public void setOriginalPortID(String value) {
        _originalPortID = value;
    }

    /**
     * Same pattern as setLine: null clears the port name and ID to empty strings.
     */
    @TransportProperty(local = true)
    public void setPort(CategoryValue val) {
        setPortName(val != null ? val.getTitle() : "");
        setPortID(val != null ? val.getValue() : "");
    }

    public void setPortID(String value) {
        _portID = value;
    }

    public void setPortLists(HashMap<String, CategoryList> value) {
        _portLists = value;
    }

    public void setPortName(String value) {
        _portName = value;
    }

    public void setTime(Date value) {
        _time = value;
    }

    /**
     * Originals, lists, order ID and time are left as they were, so needsSaving afterwards
     * compares the source's choices against this link's originals.
     */
    public void update(LDALink source) {
        // Just update the properties the server cares about
        _lineID = source.getLineID();
        _portID = source.getPortID();
        _comment = source.getComment();

        // Just synchronize the names as well for good measure
        _lineName = source.getLineName();
        _portName = source.getPortName();
    }

    //
    // Helper methods
    //
    public DataRequirement getDataRequirementForConfig(LinkedLineConfig config, boolean allowPRN, boolean orderIsNotPRN, LDALinkState linkedLineState) {
        // Hidden wins whenever PRN is not allowed or no lines exist; a line still needing a port
        // is Required, and a finished selection needs None.
        if (!allowPRN || linkedLineState == LDALinkState.NoLinesAvailable) {
            return DataRequirement.Hidden;
        }
        else if (linkedLineState == LDALinkState.LineSelectedPortNotSelected) {
            return DataRequirement.Required;
        }
        // A line is selected and no further port selection is needed
        else if (linkedLineState == LDALinkState.LineAndPortSelected || linkedLineState == LDALinkState.LineSelectedNoPorts) {
            return DataRequirement.None;
        }
        else if (!orderIsNotPRN) {
            return DataRequirement.None;
        }
        else if (config == null) {
            return DataRequirement.Recommended;
        }
        else {
            switch (config) {
                case NotRequired:
                    return DataRequirement.Recommended;
                case Required:
                    return DataRequirement.Required;
                case Suppressed:
                    return DataRequirement.None;
                default:
                    return DataRequirement.Recommended;
            }
        }
    }
}
