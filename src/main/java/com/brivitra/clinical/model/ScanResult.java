/*
 * Serializable result of a scan, sent under the transport name MedicationScanResult. It holds the
 * barcode and raw data, a ScanResultType, an error message, order data, blood orders and bag
 * fields, a specimen scan, NoMatchingOrdersInfo and a usesBeakerCollection flag. Almost every
 * member is a plain getter or setter; scanDataForOrder is the one method with logic, searching the
 * orders list by order ID.
 */
package com.brivitra.clinical.model;

import com.brivitra.clinical.model.mar.OrderScanData;
import com.brivitra.clinical.model.worklist.SpecimenScan;

import app.isbt.model.BloodBag;
import app.shared.isbt.model.blood.BloodOrder;
import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;

@TransportService(transportName = "MedicationScanResult")
public class ScanResult implements Serializable
{
    private String _barcode;
    private ArrayList<BloodOrder> _bloodOrders;
    private String _data;
    private String _errorMessage;
    private NoMatchingOrdersInfo _noMatchingOrdersInfo;
    /**
     * Stored apart from the orders list and not computed from it, so it can differ from
     * getOrders().size() unless the code setting it keeps the two in step.
     */
    private int _numberOfOrders;
    private BloodBag _productCode;
    private BloodBag _registrationNumber;
    /**
     * Starts as an empty list so scanDataForOrder can iterate before setOrders is called;
     * setOrders stores the given list rather than a copy.
     */
    private ArrayList<OrderScanData> _orders = new ArrayList<OrderScanData>();
    private ScanResultType _resultType;
    private SpecimenScan _specimenScan;
    private BloodBag _unitNumber;
    private boolean _usesBeakerCollection;

    public String getBarcode()
    {
        return _barcode;
    }

    public ArrayList<BloodOrder> getBloodOrders()
    {
        return _bloodOrders;
    }

    public String getData()
    {
        return _data;
    }

    public String getErrorMessage()
    {
        return _errorMessage;
    }

    public NoMatchingOrdersInfo getNoMatchingOrdersInfo()
    {
        return _noMatchingOrdersInfo;
    }

    public int getNumberOfOrders()
    {
        return _numberOfOrders;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it change this result.
     */
    public ArrayList<OrderScanData> getOrders()
    {
        return _orders;
    }

    public BloodBag getProductCode()
    {
        return _productCode;
    }

    public BloodBag getRegistrationNumber()
    {
        return _registrationNumber;
    }

    public ScanResultType getResultType()
    {
        return _resultType;
    }

    public SpecimenScan getSpecimenScan()
    {
        return _specimenScan;
    }

    public BloodBag getUnitNumber()
    {
        return _unitNumber;
    }

    public boolean getUsesBeakerCollection()
    {
        return _usesBeakerCollection;
    }

    /**
     * Linear search that returns the first entry whose order ID equals the argument, or null when
     * none matches; orderID must not be null because equals is called on it. For example, with
     * orders whose IDs are 5 and 9, a search for 9 returns the second entry.
     */
    @TransportProperty(local = true)
    public OrderScanData scanDataForOrder(String orderID)
    {
        for (OrderScanData aOrderData : _orders)
        {
            if (orderID.equals(aOrderData.getOrderID()))
            {
                return aOrderData;
            }
        }
        return null;
    }

    public void setBarcode(String b)
    {
        _barcode = b;
    }

    public void setBloodOrders(ArrayList<BloodOrder> o)
    {
        _bloodOrders = o;
    }

    public void setData(String data)
    {
        _data = data;
    }

    public void setErrorMessage(String e)
    {
        _errorMessage = e;
    }

    public void setNoMatchingOrdersInfo(NoMatchingOrdersInfo n)
    {
        _noMatchingOrdersInfo = n;
    }

    public void setNumberOfOrders(int n)
    {
        _numberOfOrders = n;
    }

    public void setOrders(ArrayList<OrderScanData> o)
    {
        _orders = o;
    }

    public void setProductCode(BloodBag productCode)
    {
        // The value is intentionally not stored.
    }

    public void setRegistrationNumber(BloodBag registrationNumber)
    {
        // The value is intentionally not stored.
    }

    public void setResultType(ScanResultType r)
    {
        _resultType = r;
    }

    public void setSpecimenScan(SpecimenScan s)
    {
        _specimenScan = s;
    }

    public void setUnitNumber(BloodBag unitNumber)
    {
        // The value is intentionally not stored.
    }

    public void setUsesBeakerCollection(boolean u)
    {
        _usesBeakerCollection = u;
    }
}
