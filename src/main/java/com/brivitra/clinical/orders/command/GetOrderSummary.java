/*
 * Request and response for the summary of one order node within an order session. The response
 * implements IEditableOrderNodeSummary and carries the sig, PRN details, questions, indications,
 * dose calculation, e-prescribing status and summary, pharmacy details and diagnosis association.
 * Several accessors are mapped to transport names that differ from the Java names, some marked
 * local. Two setters fill the same associated-diagnosis list with different null handling, and the
 * diagnosis requirement arrives as an integer that is converted to an enum when it is set. The
 * nested enum lists the integer codes for e-prescribing status.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.orders.model.IEditableOrderNodeSummary;
import com.brivitra.clinical.orders.model.IOrderNodeSummary;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.util.ValueHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetOrderSummary
{
    public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.GetOrderSummaryInformation";

    /**
     * Pairs each e-prescribing status with an integer code; the response keeps the plain int, so
     * comparisons go through getValue, for example NonEPrescribedFixable.getValue() equals 1.
     */
    public static enum EPrescribingStatus implements ValueHolder<Integer>
    {
        EPrescribed(0),
        NonEPrescribedFixable(1),
        NonEPrescribedNonFixable(2);

        /**
         * Stores the code as an int; getValue boxes it to Integer to satisfy ValueHolder.
         */
        EPrescribingStatus(int e)
        {
            _value = e;
        }

        @Override
        public Integer getValue()
        {
            return _value;
        }

        private final int _value;
    }

    @RecordClass(name = "Epic.Mobile.OrderEntry.GetOrderSummaryInformation.Request")
    public static final class Request implements Serializable
    {
        public String getNode()
        {
            return _node;
        }

        public String getOrderSession()
        {
            return _orderSession;
        }

        public void setNode(String node)
        {
            _node = node;
        }

        public void setOrderSession(String orderSession)
        {
            _orderSession = orderSession;
        }

        private String _node;
        private String _orderSession;
    }

    @RecordClass(name = "Epic.Mobile.OrderEntry.GetOrderSummaryInformation.Response")
    public static final class Response implements IEditableOrderNodeSummary, Serializable
    {

        @Override
        @RecordProperty(local = true)
        public List<String> getAssociatedDxNames()
        {
            return _associatedDiagnoses;
        }

        public String getDoseCalculation()
        {
            return _doseCalculation;
        }

        @Override
        @RecordProperty(local = true)
        public IOrderNodeSummary.DxRequirementStatus getDxRequirementStatus()
        {
            return _requirementStatus;
        }

        @Override
        @RecordProperty(transportName = "EprescribingStatus")
        public int getEPrescribingStatus()
        {
            return _ePrescribingStatus;
        }

        @RecordProperty(transportName = "EprescribingSummary")
        public String getEPrescribingSummary()
        {
            return _ePrescribingSummary;
        }

        public boolean getHasAssociatedPharmacy()
        {
            return _hasAssociatedPharmacy;
        }

        @Override
        public String getIndicationsOfUse()
        {
            return _indicationsOfUse;
        }

        @Override
        @RecordProperty(transportName = "AssociatedDx")
        @Deprecated
        public String getLegacyAssociatedDx()
        {
            return _legacyAssociatedDx;
        }

        public String getPharmacyName()
        {
            return _pharmacyName;
        }

        @Override
        public String getPrnDetails()
        {
            return _prnDetails;
        }

        @Override
        public String getQuestions()
        {
            return _questions;
        }

        @Override
        public String getSig()
        {
            return _sig;
        }

        /**
         * Copies the list, so later changes by the caller do not reach the response; null stays
         * null here, unlike setAssociatedDiagnoses, which turns null into an empty list.
         */
        @Override
        @RecordProperty(local = true)
        public void setAssociatedDxNames(List<String> dxNames)
        {
            if(dxNames == null)
                _associatedDiagnoses = null;
            else
                _associatedDiagnoses = new ArrayList<String>(dxNames);
        }

        /**
         * Receives the "AssociatedDiagnoses" transport field as an array and writes the same list
         * as setAssociatedDxNames, so whichever setter runs last wins; a null array gives an empty
         * list.
         */
        @RecordProperty(transportName = "AssociatedDiagnoses")
        @Deprecated
        public void setAssociatedDiagnoses(String[] dxNames)
        {
            if(dxNames == null)
                _associatedDiagnoses = new ArrayList<String>();
            else
                _associatedDiagnoses = new ArrayList<String>(Arrays.asList(dxNames));
        }

        public void setDoseCalculation(String doseCalculation)
        {
            _doseCalculation = doseCalculation;
        }

        @RecordProperty(transportName = "DxAssociationRequirement")
        public void setDxAssociationRequirement(int dxAssociationRequirement)
        {
            // Converts the raw code when it is set and keeps only the resulting status, so no
            // getter returns the integer; handling of unknown codes is up to statusForCode.
            _requirementStatus = IOrderNodeSummary.DxRequirementStatus.statusForCode(dxAssociationRequirement);
        }

        @Override
        @RecordProperty(transportName = "EprescribingStatus")
        public void setEPrescribingStatus(int ePrescribingStatus)
        {
            _ePrescribingStatus = ePrescribingStatus;
        }

        @RecordProperty(transportName = "EprescribingSummary")
        public void setEPrescribingSummary(String ePrescribingSummary)
        {
            _ePrescribingSummary = ePrescribingSummary;
        }

        public void setHasAssociatedPharmacy(boolean hasAssociatedPharmacy)
        {
            _hasAssociatedPharmacy = hasAssociatedPharmacy;
        }

        public void setIndicationsOfUse(String indicationsOfUse)
        {
            _indicationsOfUse = indicationsOfUse;
        }

        @RecordProperty(transportName = "AssociatedDx")
        @Deprecated
        public void setLegacyAssociatedDx(String legacyAssociatedDx)
        {
            _legacyAssociatedDx = legacyAssociatedDx;
        }

        public void setPharmacyName(String pharmacyName)
        {
            _pharmacyName = pharmacyName;
        }

        public void setPrnDetails(String prnDetails)
        {
            _prnDetails = prnDetails;
        }

        public void setQuestions(String questions)
        {
            _questions = questions;
        }

        public void setSig(String sig)
        {
            _sig = sig;
        }

        /**
         * Null until setDxAssociationRequirement runs, and null likewise for the diagnosis list
         * until one of its setters runs.
         */
        private IOrderNodeSummary.DxRequirementStatus _requirementStatus = null;
        private ArrayList<String> _associatedDiagnoses = null;

        private int _ePrescribingStatus;
        private boolean _hasAssociatedPharmacy;
        private String _ePrescribingSummary;
        private String _sig;
        private String _prnDetails;
        private String _questions;
        private String _indicationsOfUse;
        @Deprecated
        private String _legacyAssociatedDx;
        private String _doseCalculation;
        private String _pharmacyName;
    }

}
