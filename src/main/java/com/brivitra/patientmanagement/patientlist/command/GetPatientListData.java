package com.brivitra.patientmanagement.patientlist.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.patientmanagement.PatientMatchInfo;
import com.brivitra.patientmanagement.patientlist.model.PLList;
import com.brivitra.patientmanagement.patientlist.model.PLNodeType;
import com.brivitra.patientmanagement.patientlist.model.PLPatient;

import java.io.Serializable;

/**
 * Transport records of the Epic.Mobile.PatientManager.GetPatientListData command.
 */
public final class GetPatientListData {
    /**
     * "GetPatientListData" command, request data.
     */
    @RecordClass(name = "Epic.Mobile.PatientManager.GetPatientListData.Request")
    public static final class Request implements Serializable
    {
        /**
         * Nothing here sets a default. After the no-argument constructor, list ID and task LTR id are
         * null, context is zero and showTaken is false until the setters run.
         */
        private String _listID;
        private int _context;
        private boolean _showTaken;
        private String _taskLTRid;

        /**
         * Gets the context in which this list is being shown.
         */
        public int getContext()
        {
            return _context;
        }

        /**
         * Gets the ID of current list
         */
        public String getListID()
        {
            return _listID;
        }

        /**
         * Gets whether already taken encounters should be shown.
         */
        public boolean getShowTaken()
        {
            return _showTaken;
        }

        /**
         * Gets the task LTR ID.
         */
        public String getTaskLTRid()
        {
            return _taskLTRid;
        }

        /**
         * Sets the context in which this list is being shown.
         * @param context the context
         */
        public void setContext(int context)
        {
            _context = context;
        }

        /**
         * Sets the list ID
         * @param listID The list ID
         */
        public void setListID(String listID)
        {
            _listID = listID;
        }

        /**
         * Sets whether already taken encounters should be shown.
         * @param showTaken The value of showTaken
         */
        public void setShowTaken(boolean showTaken)
        {
            _showTaken = showTaken;
        }

     	/**
     	 * Sets the task LTR id. Neither constructor sets it, so it stays null unless this is called.
     	 */
     	public void setTaskLTRid(String value)
    	{
    		_taskLTRid = value;
    	}

        /**
         * Creates a new instance of {@link Request} object.
         */
        public Request()
        {
        }

        /**
         * Creates a new instance of {@link Request} object.
         * @param listID The ID of the list that should be fetched.
         * @param context The context in which this list is being displayed.
         */
        public Request(String listID, int context)
        {
            // This constructor leaves showTaken false and the task LTR id null.
            this._listID = listID;
            this._context = context;
        }
    }

    /**
     * "GetPatientListData" command, response data.
     */
    @RecordClass(name = "Epic.Mobile.PatientManager.GetPatientListData.Response")
    public static final class Response implements Serializable
    {
        private int _listType;
        /**
         * Derived from the list type by setListType, not set on its own. It stays null until a list
         * type has been set.
         */
        private PLNodeType _nodeType;
        private boolean _showServiceUnit;
        private String _itemTitle;
        private String _parentID;
        /**
         * The array setters store and the getters return the caller's array itself, so both sides
         * share one instance. Either array is null if never set.
         */
        private PLPatient[] _patients;
        private PLList[] _lists;
        private PatientMatchInfo _matchInfo;
        private int _sort;
        private boolean _isReadOnly;
        /**
         * Kept apart from the array lengths. Nothing in this class ties it to patients.length or
         * lists.length.
         */
        private int _totalNumberOfItems;

        /**
         * Gets if the list is read-only or not.
         */
        public boolean getIsReadOnly()
        {
            return _isReadOnly;
        }

        /**
         * Gets the title of the item owning the nodes under this list.
         */
        public String getItemTitle()
        {
            return _itemTitle;
        }

        /**
         * Gets the list-type of this object.
         */
        public int getListType()
        {
            return _listType;
        }

        /**
         * Gets the child lists.
         */
        public PLList[] getLists()
        {
            return _lists;
        }

        /**
         * Gets the patient match information.
         */
        public PatientMatchInfo getMatchInfo()
        {
            return _matchInfo;
        }

        /**
         * Gets the node-type of this object.
         */
        public PLNodeType getNodeType()
        {
            return _nodeType;
        }

        /**
         * Gets the parent-ID of this object.
         */
        public String getParentID()
        {
            return _parentID;
        }

        /**
         * Gets the patients under this list.
         */
        public PLPatient[] getPatients()
        {
            return _patients;
        }

        /**
         * Gets whether the service unit component should be shown.
         */
        public boolean getShowServiceUnit()
        {
            return _showServiceUnit;
        }

        /**
         * Gets the sort value.
         */
        public int getSort()
        {
            return _sort;
        }

        /**
         * Gets the number of items in the list.
         */
        public int getTotalNumberOfItems()
        {
            return _totalNumberOfItems;
        }

        /**
         * Sets if the list is read-only or not.
         * @param isReadOnly The bool value of is read only
         */
        public void setIsReadOnly(boolean isReadOnly)
        {
            _isReadOnly = isReadOnly;
        }

        /**
         * Sets the title of the item owning the nodes under this list.
         * @param name The title of the name
         */
        public void setItemTitle(String name)
        {
            _itemTitle = name;
        }

        /**
         * Sets the list-type of this object and derives the node-type from it.
         * @param listType the list type
         */
        public void setListType(int listType)
        {
            // In this class the node type is assigned only here. A change of list type must go through
            // this method, or the two fields fall out of step.
            _listType = listType;
            // Any value of listType is passed straight to PLNodeType.getPLNodeType. What it returns
            // for an unknown type is stored as is.
            _nodeType = PLNodeType.getPLNodeType(listType);
        }

        /**
         * Sets the child lists.
         * @param lists The lists
         */
        public void setLists(PLList[] lists)
        {
            _lists = lists;
        }

        /**
         * Sets the patient match information.
         * @param info Patient match info
         */
        public void setMatchInfo(PatientMatchInfo info)
        {
            _matchInfo = info;
        }

        /**
         * Sets the parent-ID of this object.
         * @param id The ID of the parent node.
         */
        public void setParentID(String id)
        {
            _parentID = id;
        }

        /**
         * Sets the patients under this list.
         * @param patients The patients
         */
        public void setPatients(PLPatient[] patients)
        {
            _patients = patients;
        }

        /**
         * Sets whether the service unit component should be shown.
         * @param show Value of show service unit
         */
        public void setShowServiceUnit(boolean show)
        {
            _showServiceUnit = show;
        }

        /**
         * Sets the sort value.
         * @param sort The value of sort
         */
        public void setSort(int sort)
        {
            _sort = sort;
        }

        /**
         * Sets the number of items in the list.
         * @param total Total items
         */
        public void setTotalNumberOfItems(int total)
        {
            _totalNumberOfItems = total;
        }

        /**
         * Creates a new instance of {@link Response} object.
         */
        public Response()
        {
        }
    }
}
