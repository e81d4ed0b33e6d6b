/*
 * Request and response records for a pharmacy-loading command, identified by COMMAND_NAME. The
 * response keeps the pharmacy array in two views, filled together by setPharmacies: an ordered
 * list and a map keyed by pharmacy ID. The default pharmacy is resolved from its ID through that
 * map. Filter categories are likewise converted into PharmacyType entries when set. Because the
 * lookup happens on each read, setDefaultPharmacyID and setPharmacies may be called in either
 * order.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.orders.model.Pharmacy;
import com.brivitra.clinical.orders.model.PharmacyType;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.GenericCategory;
import com.brivitra.model.orderentry.AssociationOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LoadPharmacies
{
    /* [CommandRegistration] */
    public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.LoadPharmacies";

    /**
     * Read-only view of the response. Response below implements it and adds setters,
     * getFilterTypes and getPharmacyIdMap beyond it.
     */
    public interface LoadPharmaciesResponse extends Serializable
    {
        int getDefaultFilterType();
        Pharmacy getDefaultPharmacy();
        String getDefaultPharmacyID();
        AssociationOrder[] getOrders();

        ArrayList<Pharmacy> getPharmacies();
        ArrayList<PharmacyType> getPharmacyFilterTypes();

        boolean isTypeFilteringEnabled();
    }

    /* [CommandResponse] */
    @RecordClass(name = "Epic.Mobile.OrderEntry.LoadPharmacies.Response")
    public static class Response implements LoadPharmaciesResponse, Serializable
    {
    	public int getDefaultFilterType()
        {
            return _defaultFilterType;
        }

        public void setDefaultFilterType(int value)
        {
            _defaultFilterType = value;
        }
        private int _defaultFilterType;

        @RecordProperty(local=true)
        public Pharmacy getDefaultPharmacy()
        {
        	// Returns null both when no default ID is set and when the ID matches no loaded
        	// pharmacy, since HashMap.get yields null for a missing key.
        	if( _defaultPharmacyID == null )
        	{
        		return null;
        	}

        	return _pharmaciesById.get(_defaultPharmacyID);
	    }

        public String getDefaultPharmacyID()
        {
            return _defaultPharmacyID;
        }
        public void setDefaultPharmacyID(String value)
        {
            _defaultPharmacyID = value;
        }

        private String _defaultPharmacyID;


        public GenericCategory[] getFilterTypes()
        {
            return _filterTypes;
        }

        public void setFilterTypes(GenericCategory[] value)
        {
        	_filterTypes = value;
        	// The derived list is cleared before rebuilding, so a second call replaces rather than
        	// appends, and a null array leaves it empty.
        	_pharmacyFilterTypes.clear();

        	if( _filterTypes == null)
        	{
        		return;
        	}

        	for (GenericCategory filterType : _filterTypes)
        	{
				// Each category value must parse as an int: a value such as "3" becomes
				// PharmacyType(3, title). A non-numeric value throws NumberFormatException and
				// leaves the list holding only the entries converted before it.
				PharmacyType pharmacyType = new PharmacyType(Integer.parseInt(filterType.getValue()), filterType.getTitle());
				_pharmacyFilterTypes.add(pharmacyType);
			}
        }
        private GenericCategory[] _filterTypes;


        /// <summary>
		/// An array containing any association orders.
    	/// </summary>
    	public AssociationOrder[] getOrders()
    	{
    		return _orders;
    	}

    	public void setOrders(AssociationOrder[] value)
    	{
    		_orders = value;
    	}
    	private AssociationOrder[] _orders;

        public ArrayList<Pharmacy> getPharmacies()
        {
            return _pharmacies;
        }

        public void setPharmacies(Pharmacy[] value)
        {
        	// A null array is ignored and keeps the pharmacies from any earlier call, unlike
        	// setFilterTypes, which clears on null.
        	if( value == null)
        		return;

        	_pharmacies.clear();
        	_pharmaciesById.clear();
            _pharmacies.addAll(Arrays.asList(value));

            // If two pharmacies share an ID, both stay in the list but the map keeps the later
            // one, so getDefaultPharmacy returns that one.
            for (Pharmacy p:value)
			{
				_pharmaciesById.put(p.getPhrID(), p);
			}
        }

        private final ArrayList<Pharmacy> _pharmacies = new ArrayList<Pharmacy>();
        private final HashMap<String, Pharmacy> _pharmaciesById = new HashMap<String, Pharmacy>();

        @RecordProperty(local=true)
        public ArrayList<PharmacyType> getPharmacyFilterTypes()
        {
            return _pharmacyFilterTypes;
        }
        private final ArrayList<PharmacyType> _pharmacyFilterTypes = new ArrayList<PharmacyType>();

        @RecordProperty(local=true)
        public Map<String, Pharmacy> getPharmacyIdMap()
        {
            // Returns the internal map itself, so changes made through it alter what
            // getDefaultPharmacy sees.
            return _pharmaciesById;
        }

        public boolean isTypeFilteringEnabled()
        {
            return _typeFilteringEnabled;
        }

        public void setTypeFilteringEnabled(boolean value)
        {
            _typeFilteringEnabled = value;
        }
        private boolean _typeFilteringEnabled;
    }

    /* [CommandRequest] */
    @RecordClass(name = "Epic.Mobile.OrderEntry.LoadPharmacies.Request")
    public static class Request implements Serializable
    {
    	public String getOrderSession()
        {
            return _orderSession;
        }

        public void setOrderSession(String value)
        {
            _orderSession = value;
        }
        private String _orderSession;

        public String getPatientID()
        {
            return _patientID;
        }

        public void setPatientID(String value)
        {
            _patientID = value;
        }
        private String _patientID;

        public boolean getSignWorkflow()
        {
            return _signWorkflow;
        }

        public void setSignWorkflow(boolean value)
        {
            _signWorkflow = value;
        }
        private boolean _signWorkflow;
    }

}
