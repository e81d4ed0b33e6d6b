/*
 * Carries a refill string together with a do-not-renew flag and a Status saying how that flag is
 * shown. The refills property is mapped under the transport name RefillString. getLegacyModel
 * builds an item from a refill string alone, with do-not-renew off and its status Hidden.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.util.ValueHolder;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.OrderEntry.RefillDisplayItem")
public class RefillDisplayItem implements Serializable {
    private String _refills;
    private boolean _doNotRenew;
    private Status _doNotRenewStatus;

    /**
     * Sets every field, so the result has a non-null status. For example, getLegacyModel("3")
     * yields refills "3", status Hidden and do-not-renew false.
     */
    public static RefillDisplayItem getLegacyModel(final String refills) {
        final RefillDisplayItem displayItem = new RefillDisplayItem();
        displayItem.setRefills(refills);
        displayItem.setDoNotRenewStatus(RefillDisplayItem.Status.Hidden);
        displayItem.setDoNotRenew(false);
        return displayItem;
    }


    public boolean getDoNotRenew() {
        return this._doNotRenew;
    }

    public RefillDisplayItem.Status getDoNotRenewStatus() {
        return this._doNotRenewStatus;
    }

    @RecordProperty(transportName = "RefillString")
    public String getRefills() {
        return this._refills;
    }

    public void setDoNotRenew(boolean doNotRenew) {
        this._doNotRenew = doNotRenew;
    }

    public void setDoNotRenewStatus(RefillDisplayItem.Status doNotRenewStatus) {
        this._doNotRenewStatus = doNotRenewStatus;
    }

    @RecordProperty(transportName = "RefillString")
    public void setRefills(String refills) {
        this._refills = refills;
    }

    /**
     * Codes are 0 for Hidden, 1 for Editable and 2 for Visible, held as Integer and returned by
     * getValue.
     */
    public static enum Status implements ValueHolder<Integer> {
        Hidden(0),
        Editable(1),
        Visible(2);

        private final Integer _value;

        private Status(Integer value) {
            this._value = value;
        }

        @Override
        public Integer getValue() {
            return this._value;
        }
    }

}
