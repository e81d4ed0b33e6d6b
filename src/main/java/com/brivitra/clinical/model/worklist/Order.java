/*
 * Serializable record of the occID, orderID, parentLtrID and taskID strings, tagged with the
 * transport name TLMSOrder. MultiStepOrder uses the same name and fields.
 */
package com.brivitra.clinical.model.worklist;

import app.command.TransportService;

import java.io.Serializable;

@TransportService(transportName = "TLMSOrder")
public class Order implements Serializable {

    /**
     * No serialVersionUID is declared, so Java computes one from the class shape. Adding or
     * removing fields changes it, and instances serialized before the change can no longer be read
     * back.
     */
    private String _occID;
    private String _orderID;
    private String _parentLtrID;
    private String _taskID;

    public String getOccID() {
        return _occID;
    }

    public String getOrderID() {
        return _orderID;
    }

    public String getParentLtrID() {
        return _parentLtrID;
    }

    public String getTaskID() {
        return _taskID;
    }

    public void setOccID(String occID) {
        _occID = occID;
    }

    public void setOrderID(String orderID) {
        _orderID = orderID;
    }

    public void setParentLtrID(String parentLtrID) {
        _parentLtrID = parentLtrID;
    }

    public void setTaskID(String taskID) {
        _taskID = taskID;
    }
}
