/*
 * Builds the request records for a server call that acknowledges a patient's orders. The singleton
 * INSTANCE provides two mappers. toOrderInfoToAcknowledge copies the order id and original order
 * id from LoadOrdersToAcknowledge.AckOrderInfo, and converts the order's ChangeType through
 * toAcknowledgementType. Request holds the patient id, DAT and the list of these entries, while
 * Response has no fields. The RecordClass annotations name each record for serialization, and
 * AcknowledgementType exposes numeric codes through ValueHolder.
 */
package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.clinicalreview.model.ChangeType;
import com.brivitra.util.ValueHolder;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

import java.io.Serializable;
import java.util.List;

public final class AcknowledgeOrdersList
{
    public static final AcknowledgeOrdersList INSTANCE
            = new AcknowledgeOrdersList();

    private AcknowledgeOrdersList(){
    }

    /**
     * New and Modified both map to OrderPlacing, and Updated maps to OrderModified. Any constant
     * without a case throws NoWhenBranchMatchedException, and a null changeType throws
     * NullPointerException from the switch.
     */
    public final AcknowledgeOrdersList.AcknowledgementType toAcknowledgementType(ChangeType changeType) {
        switch ( changeType) {
            case New:
            case Modified:
                return AcknowledgementType.OrderPlacing;
            case Discontinued:
                return AcknowledgementType.OrderDiscontinued;
            case Updated:
                return AcknowledgementType.OrderModified;
            case Held:
                return AcknowledgementType.OrderHeld;
            case Unheld:
                return AcknowledgementType.OrderUnheld;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * The original order id is stored as orderModifiedFromID. A type with no mapping makes this
     * method throw instead of returning an entry.
     */
    public final AcknowledgeOrdersList.OrderInfoToAcknowledge toOrderInfoToAcknowledge(LoadOrdersToAcknowledge.AckOrderInfo orderInfo)
    {
        AcknowledgeOrdersList.OrderInfoToAcknowledge local = new AcknowledgeOrdersList.OrderInfoToAcknowledge();
        local.setOrderID( orderInfo.getOrderID());
        local.setOrderModifiedFromID( orderInfo.getOriginalOrderID());
        AcknowledgeOrdersList.AcknowledgementType value = INSTANCE.toAcknowledgementType(orderInfo.getType());
        local.setAcknowledgementType(value);
        return local;
    }

    @RecordClass(name = "Epic.Mobile.ClinicalReview.AcknowledgeOrdersList.Request")
    public static final class Request implements Serializable
    {
        public List<OrderInfoToAcknowledge> getOrdersToAcknowledge()
        { return this.ordersToAcknowledge; }

        public String getPatientDAT()
        { return this.patientDAT; }

        public String getPatientID()
        { return this.patientID; }

        public void setOrdersToAcknowledge( List<OrderInfoToAcknowledge> value )
        {
            this.ordersToAcknowledge = value;
        }

        public void setPatientDAT( String value )
        {
            this.patientDAT = value;
        }

        public void setPatientID( String value )
        {
            this.patientID = value;
        }

        /**
         * Because of these defaults, a request built without calling the setters holds empty
         * values rather than null.
         */
        private String patientID = "";

        private String patientDAT = "";

        /**
         * The default list is read-only, so callers supply entries by passing a list to
         * setOrdersToAcknowledge.
         */
        private List<AcknowledgeOrdersList.OrderInfoToAcknowledge> ordersToAcknowledge = CollectionsKt.emptyList();
    }

    /**
     * Has no fields; the reply carries no data for the caller to read.
     */
    @RecordClass(name = "Epic.Mobile.ClinicalReview.AcknowledgeOrdersList.Response")
    public static final class Response implements Serializable
    {
    }

    @RecordClass(name = "Epic.Mobile.ClinicalReview.OrderInfoToAcknowledge")
    public static final class OrderInfoToAcknowledge implements Serializable
    {
        public AcknowledgementType getAcknowledgementType()
        { return this.acknowledgementType; }

        public String getOrderID()
        { return this.orderID; }

        public String getOrderModifiedFromID()
        { return this.orderModifiedFromID; }

        public void setAcknowledgementType( AcknowledgementType value )
        {
            this.acknowledgementType = value;
        }

        public void setOrderID( String value )
        {
            this.orderID = value;
        }

        public void setOrderModifiedFromID( String value )
        {
            this.orderModifiedFromID = value;
        }

        private String orderID = "";

        private String orderModifiedFromID = "";

        private AcknowledgementType acknowledgementType;
        {
            this.acknowledgementType = AcknowledgementType.OrderPlacing;
        }
    }

    /**
     * Each constant carries a fixed code from 1 to 5, returned by getValue(); for example,
     * OrderHeld.getValue() returns 4.
     */
    public enum AcknowledgementType implements ValueHolder<Integer> {

        OrderPlacing(1),
        OrderDiscontinued(2),
        OrderModified(3),
        OrderHeld(4),
        OrderUnheld(5);

        private final int _value;

        private AcknowledgementType(int value)
        { this._value = value; }

        @Override
        public Integer getValue()
        { return _value; }
    }
}
