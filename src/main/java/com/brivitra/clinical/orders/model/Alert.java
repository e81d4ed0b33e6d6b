package com.brivitra.clinical.orders.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

/**
 * An alert message to show to the user.
 */
@RecordClass(name = "Epic.Mobile.OrderEntry.Alert")
public final class Alert implements Serializable {
    /*------------------------------------------------
        Static Methods
    ------------------------------------------------*/

    public static boolean isSupported(Alert alert) {
        // Types 100 and 101 are reported unsupported, and every other value, including the default
        // 0, is supported. A null alert throws NullPointerException.
        int type = alert.getAlertType();
        return type != 100 && type != 101;
    }

    /*------------------------------------------------
        Properties and Variables
    ------------------------------------------------*/

    private String _title;
    private String _body;
    private boolean _preventsSign;
    private int _alertType;
    private int _itemType;
    private int _serverOrder;

    /*------------------------------------------------
        Public Methods
    ------------------------------------------------*/

    /**
     * The title of the alert displayed to the user.
     * @return The alert title.
     */
    public String getTitle() {
        return _title;
    }

    /**
     * Sets the alert title.
     * @param title The title.
     */
    public void setTitle(String title) {
        _title = title;
    }

    /**
     * The alert body to display to the user.
     * @return The alert text.
     */
    public String getBody() {
        return _body;
    }

    public void setBody(String body) {
        _body = body;
    }

    /**
     * Whether or not the alert will prevent signing the order.
     * @return True when signing is disabled.  False when signing can still occur.
     */
    public boolean getPreventsSign() {
        return _preventsSign;
    }

    public void setPreventsSign(boolean preventsSign) {
        _preventsSign = preventsSign;
    }

    public int getAlertType() {
        return _alertType;
    }

    public void setAlertType(int alertType) {
        _alertType = alertType;
    }

    @RecordProperty(local = true)
    public int getItemId() {
        return _itemType;
    }

    @RecordProperty(local = true)
    public void setItemId(int itemType) {
        _itemType = itemType;
    }

    @RecordProperty(local = true)
    public int getServerOrder() {
        return _serverOrder;
    }

    @RecordProperty(local = true)
    public void setServerOrder(int serverOrder) {
        _serverOrder = serverOrder;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Alert.class != o.getClass()) return false;

        Alert alert = (Alert) o;

        // Equality compares only type, sign flag, body and title. Item ID and server order are
        // ignored, so alerts that differ only there are equal.
        if (_alertType != alert._alertType) return false;
        if (_preventsSign != alert._preventsSign) return false;
        if (_body != null ? !_body.equals(alert._body) : alert._body != null) return false;
        return !(_title != null ? !_title.equals(alert._title) : alert._title != null);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares. Any field added to one must be added to the
        // other.
        int result = _title != null ? _title.hashCode() : 0;
        result = 31 * result + (_body != null ? _body.hashCode() : 0);
        result = 31 * result + (_preventsSign ? 1 : 0);
        result = 31 * result + _alertType;
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as "null", e.g. "null: text [cannot sign]".
        return _title + ": " + _body + (_preventsSign ? " [cannot sign]" : "");
    }
}
