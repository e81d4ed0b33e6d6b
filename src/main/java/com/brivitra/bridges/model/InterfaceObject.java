/*
 * Carries the state of one interface: an ID, a name, a direction and several status and count
 * values, all held as strings. Each value has a plain getter and setter with no checks or
 * conversion. The class is tagged with a RecordClass name from the serialization package and is
 * Serializable. Instances order by ID through compareTo, so sorted collections of them follow ID
 * order.
 */
package com.brivitra.bridges.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.EDI.Mobile.InterfaceObject")
public class InterfaceObject implements Comparable<InterfaceObject>, Serializable {
    private String _commStatus;
    private String _direction;
    private String _filerStatus;
    private String _ID;
    /**
     * Counts and times stay as raw strings, so callers must parse them before doing any
     * arithmetic.
     */
    private String _messageCount;
    private String _name;
    private String _queuedEventCount;
    private String _queuedMessageCount;
    private String _running;
    private String _timeSinceLastMessage;
    private String _waitingMessageCount;

    public String getCommStatus(){
        return _commStatus;
    }

    public String getDirection() {
        return _direction;
    }

    public String getFilerStatus(){
        return _filerStatus;
    }

    public String getID() {
        return _ID;
    }

    public String getMessageCount() {
        return _messageCount;
    }

    public String getName() {
        return _name;
    }

    public String getQueuedEventCount() {
        return _queuedEventCount;
    }

    public String getQueuedMessageCount() {
        return _queuedMessageCount;
    }

    public String getRunning() {
        return _running;
    }

    public String getTimeSinceLastMessage() {
        return _timeSinceLastMessage;
    }

    public String getWaitingMessageCount() {
        return _waitingMessageCount;
    }

    public void setCommStatus(String status) {
        _commStatus = status;
    }

    public void setDirection(String direction) {
        _direction = direction;
    }

    public void setFilerStatus(String status) {
        _filerStatus = status;
    }

    public void setID(String id) {
        _ID = id;
    }

    public void setMessageCount(String count) {
        _messageCount = count;
    }

    public void setName(String name) {
        _name = name;
    }

    public void setQueuedEventCount(String count) {
        _queuedEventCount = count;
    }

    public void setQueuedMessageCount(String count) {
        _queuedMessageCount = count;
    }

    public void setRunning(String running) {
        _running = running;
    }

    public void setTimeSinceLastMessage(String time) {
        _timeSinceLastMessage = time;
    }

    public void setWaitingMessageCount(String count) {
        _waitingMessageCount = count;
    }

    @Override
    public int compareTo(InterfaceObject other) {
        // IDs are compared as strings, so the order is lexicographic and "10" sorts before "9". A
        // null other yields 0, and a null ID on either side throws NullPointerException.
        int compareValue = 0;
        if(other != null) {
            compareValue = _ID.compareTo(other.getID());
        }
        return compareValue;
    }
}
