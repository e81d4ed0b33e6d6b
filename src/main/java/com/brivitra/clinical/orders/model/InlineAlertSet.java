/*
 * Holds the alerts for one item number and tags each alert with that item and its position in the
 * array as given. asSet re-sorts them into a TreeSet under an ordering chosen by the caller.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.TreeSet;

@RecordClass(name="Epic.Mobile.OrderEntry.InlineAlertSet")
public final class InlineAlertSet implements Serializable {

    public Alert[] getAlerts() {
        return _alerts;
    }
    public int getItem() {
        return _item;
    }

    /**
     * Stamps each alert with the current item and its index (0, 1, 2 and so on), so setItem must
     * run first for the stamps to match; the array must be non-null because the loop reads its
     * length.
     */
    public void setAlerts(Alert[] alerts) {
        _alerts = alerts;
        for(int i = 0; i < _alerts.length; i++) {
            _alerts[i].setItemId(_item);
            _alerts[i].setServerOrder(i);
        }
    }
    public void setItem(int item) {
        _item = item;
    }

    @RecordProperty(local = true)
    public TreeSet<Alert> asSet(Comparator<Alert> comparator) {
        if (_alerts != null) {
            TreeSet<Alert> set = new TreeSet<Alert>(comparator);
            set.addAll(Arrays.asList(_alerts));
            return set;
        } else {
            return null;
        }
    }

    private Alert[] _alerts;
    private int _item;

    @Override
    public String toString() {
        return _item + ": " + Arrays.toString(getAlerts());
    }
}
