/*
 * Carries what a picker needs to choose an order class: the current class, every class that can be
 * chosen, and a separate set shown as buttons. All three are plain fields with get/set pairs, and
 * the class is final and Serializable.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.GenericCategory;

import java.io.Serializable;

/**
 * Display item to support select a class value
 *
 */
@RecordClass(name="Epic.Mobile.OrderEntry.ClassDisplayItem")
public final class ClassDisplayItem implements Serializable{
    private GenericCategory _orderClass;
    
    private GenericCategory[] _allClasses;
    
    private GenericCategory[] _buttons;

    /**
     * Arrays are stored and returned by reference with no copy, so callers share them with this
     * item, and an unset array stays null.
     */
    public GenericCategory[] getAllClasses() {
        return _allClasses;
    }

    public GenericCategory[] getButtons() {
        return _buttons;
    }

    public GenericCategory getOrderClass() {
        return _orderClass;
    }

    public void setAllClasses(GenericCategory[] allClasses) {
        _allClasses = allClasses;
    }

    public void setButtons(GenericCategory[] buttons) {
        _buttons = buttons;
    }

    public void setOrderClass(GenericCategory orderClass) {
        _orderClass = orderClass;
    }
}
