package com.brivitra.clinical.model.mar;

import app.command.TransportService;
import app.command.TransportProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Container object to hold the dosing parameters list for an order.
 */
@TransportService(transportName = "MARDosingParameterVersion")
public class DosingParameterVersion implements Serializable {
    private Date _orderDate;
    private String _orderingProviderName;
    /**
     * This starts as an empty list, but the setter can replace it with any list, including null.
     * The getter returns the stored list itself, so changes made by callers show up here.
     */
    private ArrayList<DosingParameter> _dosingParameters = new ArrayList<>();

    /**
     * Gets a list of parameters specific to this version of the order.
     *
     * @return The dosing parameters.
     */
    public ArrayList<DosingParameter> getDosingParameters() { return _dosingParameters; }

    /**
     * Gets the date that the order was placed.
     *
     * @return The order placed date.
     */
    public Date getOrderDate() { return _orderDate; }

    /**
     * Gets the name of the provider placing this order.
     *
     * @return The ordering provider name.
     */
    public String getOrderingProviderName() { return _orderingProviderName; }

    /**
     * Checks to see if this version of the dosing parameters is the same as the specified version.
     *
     * @param other The other dosing parameters version.
     * @return {@code true} if the versions represent the same order date, {@code false} otherwise.
     */
    @TransportProperty(local = true)
    public boolean isEqualToVersion(DosingParameterVersion other) {
        // Only the order date is compared; the provider name and the parameter list are ignored.
        // This throws NullPointerException when this order date is unset or other is null.
        return _orderDate.equals(other.getOrderDate());
    }

    /**
     * Sets the list of dosing parameters.
     *
     * @param dosingParameters The dosing parameters.
     */
    public void setDosingParameters(ArrayList<DosingParameter> dosingParameters) { _dosingParameters = dosingParameters; }

    /**
     * Sets the order date.
     *
     * @param orderDate The order date.
     */
    public void setOrderDate(Date orderDate) { _orderDate = orderDate; }

    /**
     * Sets the ordering provider name.
     *
     * @param orderingProviderName The ordering provider name.
     */
    public void setOrderingProviderName(String orderingProviderName) { _orderingProviderName = orderingProviderName; }
}
