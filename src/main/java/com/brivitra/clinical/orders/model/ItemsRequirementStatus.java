/*
 * Carries a message and a Status for order items, and offers static tests, tolerant of null, for
 * whether the status is a hard stop and whether its message should be shown.
 */
package com.brivitra.clinical.orders.model;

import android.text.TextUtils;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.ValueHolder;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.OrderEntry.Requirement")
public class ItemsRequirementStatus implements Serializable {
    public ItemsRequirementStatus() {
    }

    /**
     * getValue exposes each constant's numeric code through ValueHolder, from None as 0 to
     * NoHardstop as 3.
     */
    public enum Status implements ValueHolder<Integer> {
        None(0),
        HardstopUnfixable(1),
        HardstopFixableOrUnknown(2),
        NoHardstop(3),
        ;

        @Override
        public Integer getValue() {
            return _value;
        }
        private Status(int status) {
            _value = status;
        }
        final int _value;
    }

    public String getMessage() { return _message; }
    public Status getStatus() { return _status; }

    public void setMessage(String message) { _message = message; }
    public void setStatus(Status status) { _status = status; }


    /**
     * True only for a hard stop whose message is neither null nor empty; e.g. HardstopUnfixable
     * with message "" returns false.
     */
    public static boolean shouldShow(ItemsRequirementStatus status) {
        return ((status != null) && isHardStop(status) && !TextUtils.isEmpty(status.getMessage()));
    }
    /**
     * A null holder or null Status returns false; of the four statuses only HardstopUnfixable and
     * HardstopFixableOrUnknown return true.
     */
    public static boolean isHardStop(ItemsRequirementStatus status) {
        if ((status ==  null) || (status.getStatus() == null)) {
            return false;
        }
        switch (status.getStatus()) {
            case HardstopUnfixable:
            case HardstopFixableOrUnknown:
                return true;
            default:
                return false;
        }
    }
    private String _message;
    private Status _status;

}
