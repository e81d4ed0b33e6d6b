/*
 * Request naming an order session and patient, and a response implementing
 * LoadPharmacies.LoadPharmaciesResponse. The response keeps the pharmacies both as a list and in a
 * map keyed by pharmacy ID, and setPharmacies rebuilds both together. The default pharmacy is
 * resolved through that map when it is read, and the interface's filter and order methods return
 * fixed values.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.orders.model.Pharmacy;
import com.brivitra.clinical.orders.model.PharmacyType;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.model.orderentry.AssociationOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GetPreferredPharmacies
{
    public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.GetPreferredPharmacies";

    @RecordClass(name = "Epic.Mobile.OrderEntry.GetPreferredPharmacies.Request")
    public static class Request
    {
        public void setOrderSession(String orderSession)
        {
            _orderSession = orderSession;
        }

        public String getOrderSession()
        {
            return _orderSession;
        }

        public String getPatientID()
        {
            return _patientID;
        }

        public void setPatientID(String patientID)
        {
            _patientID = patientID;
        }

        private String _orderSession;
        private String _patientID;
    }

    @RecordClass(name = "Epic.Mobile.OrderEntry.GetPreferredPharmacies.Response")
    public static class Response implements LoadPharmacies.LoadPharmaciesResponse
    {

        @RecordProperty(local = true)
        @Override
        public Pharmacy getDefaultPharmacy()
        {
            // Resolved at read time, so setDefaultPharmacyID and setPharmacies may be called in
            // either order; gives null when no default ID is set or when that ID is not among the
            // loaded pharmacies.
            return _defaultPharmacyID == null ? null : _pharmaciesById.get(_defaultPharmacyID);
        }

        @Override
        public String getDefaultPharmacyID()
        {
            return _defaultPharmacyID;
        }

        @Override
        public ArrayList<Pharmacy> getPharmacies()
        {
            // Returns the live list, not a copy; changing it would leave the ID map out of step.
            return _pharmacies;
        }

        @RecordProperty(local = true)
        public Map<String, Pharmacy> getPharmacyIdMap()
        {
            return _pharmaciesById;
        }

        public void setDefaultPharmacyID(String defaultPharmacyID)
        {
            _defaultPharmacyID = defaultPharmacyID;
        }

        public void setPharmacies(Pharmacy[] pharmacies)
        {
            // Both collections are cleared first so they reflect only the latest call, and a null
            // array leaves both empty. Each pharmacy is keyed by getPhrID: if two share an ID,
            // both stay in the list but the map keeps the later one, and a null element throws
            // NullPointerException.
            _pharmacies.clear();
            _pharmaciesById.clear();
            if(pharmacies != null)
            {
                _pharmacies.addAll(Arrays.asList(pharmacies));

                for(Pharmacy p : pharmacies)
                {
                    _pharmaciesById.put(p.getPhrID(), p);
                }
            }
        }

        /**
         * Fixed answers for this response: filter type 0, an empty orders array, null filter types
         * and type filtering off.
         */
        @Override
        public int getDefaultFilterType()
        {
            return 0;
        }

        @Override
        public AssociationOrder[] getOrders()
        {
            return new AssociationOrder[0];
        }

        @Override
        public ArrayList<PharmacyType> getPharmacyFilterTypes()
        {
            return null;
        }

        @Override
        public boolean isTypeFilteringEnabled()
        {
            return false;
        }

        private String _defaultPharmacyID;
        private final ArrayList<Pharmacy> _pharmacies = new ArrayList<Pharmacy>();
        private final HashMap<String, Pharmacy> _pharmaciesById = new HashMap<String, Pharmacy>();
    }
}
